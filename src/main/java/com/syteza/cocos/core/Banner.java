/*
 * Holds a banner's title, link, icon and image URL; the constructor overwrites every field
 * default.
 */
package com.syteza.cocos.core;

public class Banner {
	
	public String mTitle = "彩票688";
	public String mUrl = "";
	public String mIcon = "";
	public String mImgUrl = "";
	
	public Banner(String title, String url, String icon, String imgUrl){
		mTitle = title;
		mUrl = url;
		mIcon = icon;
		mImgUrl = imgUrl;
	}
}
