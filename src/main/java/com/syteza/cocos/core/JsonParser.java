/*
 * Static helpers that read an optional key from a JSONObject: they return a fallback when the key
 * is absent and otherwise delegate to the strict org.json getters, which throw JSONException on a
 * wrong type.
 */
package com.syteza.cocos.core;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	public static String getString(JSONObject jo, String key, String defaultValue) throws JSONException {
		return jo.has(key) ? jo.getString(key) : defaultValue;
	}
	/**
	 * Returns null for an absent key, whereas getStringWithDefault returns "".
	 */
	public static String getString(JSONObject jo, String key) throws JSONException {
		return getString(jo, key, null);
	}
	public static String getStringWithDefault(JSONObject jo, String key) throws JSONException {
		return getString(jo, key, "");
	}
	
	/**
	 * Never returns null: an absent key yields an empty list, while a present non-array value or a
	 * non-string element throws.
	 */
	public static ArrayList<String> getStringArray(JSONObject jo, String key) throws JSONException {
		ArrayList<String> strs = null;
		if(jo.has(key)) {
			JSONArray sa = jo.getJSONArray(key);
			strs = new ArrayList<String>();
			for(int i=0,c=sa.length();i<c;i++) {
				strs.add(sa.getString(i));
			}
		} else {
			strs = new ArrayList<String>(0);
		}
		return strs;
	}
	
	public static int getInt(JSONObject jo, String key, int defaultValue) throws JSONException {
		return jo.has(key) ? jo.getInt(key) : defaultValue;
	}
	
	/**
	 * The default is an int widened to long.
	 */
	public static long getLong(JSONObject jo, String key, int defaultValue) throws JSONException {
		return jo.has(key) ? jo.getLong(key) : defaultValue;
	}
}
