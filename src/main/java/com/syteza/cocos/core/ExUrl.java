/*
 * Mutable pair of a link title and its URL, both defaulting to empty.
 */
package com.syteza.cocos.core;

/**
 * 
 * 外联的URL
 *
 */
public class ExUrl {
	public String mTitle = "";
	public String mUrl = "";
	public ExUrl(String title, String url) {
		this.mTitle = title;
		this.mUrl = url;
	}
}
