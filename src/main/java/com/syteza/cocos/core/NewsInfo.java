/*
 * Holds a news item, built either directly or from server JSON. parseList expects a top-level JSON
 * array and maps each element through parse; a non-object element or a wrong-typed field throws
 * JSONException for the whole list.
 */
package com.syteza.cocos.core;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻
 *
 */
public class NewsInfo {
	public int mId = 0;
	public String mTitle = "";
	public String mSubtitle = "";
	public String mAuthor = "";
	public String mSource = "";
	public String mUrl = "";
	public String mContents = "";
	public long mPubTime  = 0;
	public String mJoinAmount = "";
	
	public NewsInfo(){}
	public NewsInfo(String title, String url, String source, long pubTime) {
		mTitle = title;
		mSource = source;
		mPubTime = pubTime;
		mUrl = url;
	}
	
	public static ArrayList<NewsInfo> parseList(String jsonData) throws JSONException {
		JSONArray ja = new JSONArray(jsonData);
		ArrayList<NewsInfo> ps = new ArrayList<NewsInfo>(ja.length());
		for(int i=0,count=ja.length();i<count;i++) {
			ps.add(parse(ja.getJSONObject(i)));
		}
		return ps;
	}
	/**
	 * Reads only id, title, author, source and publish_time; subtitle, url, contents and join
	 * amount stay empty. Example: {"id":3,"title":"t"} gives mId 3, mTitle "t", mAuthor "" and
	 * mPubTime 0.
	 */
	public static NewsInfo parse(JSONObject jo) throws JSONException {
		NewsInfo p = new NewsInfo();
		p.mId = JsonParser.getInt(jo, "id", 0);
		p.mTitle = JsonParser.getStringWithDefault(jo, "title");
		p.mAuthor = JsonParser.getStringWithDefault(jo, "author");
		p.mSource = JsonParser.getStringWithDefault(jo, "source");
		p.mPubTime = JsonParser.getLong(jo, "publish_time", 0);
		return p;
	}
}
