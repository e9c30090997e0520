/*
 * Holds the data for a share action; the shorter constructor leaves shareTypeId null, and neither
 * constructor sets imageLocalPath, which stays null until assigned.
 */
package com.syteza.cocos.core;

/**
 * 分享的数据对象
 * 
 *
 */
public class ShareObject {
	
	public String imageLocalPath;
	public String pageId;	// 页面ID
	public String title;
	public String description;
	public String targetUrl;
	public String shareTypeId;

	public ShareObject(String pageId, String title, String description, String targetUrl) {
		this.pageId = pageId;
		this.title = title;
		this.description = description;
		this.targetUrl = targetUrl;
	}
	
	/**
	 * @param pageId
	 * @param shareTypeId
	 * @param title
	 * @param description
	 * @param targetUrl
	 */
	public ShareObject(String pageId, String shareTypeId, String title, String description, String targetUrl) {
		this.pageId = pageId;
		this.shareTypeId = shareTypeId;
		this.title = title;
		this.description = description;
		this.targetUrl = targetUrl;
	}
}
