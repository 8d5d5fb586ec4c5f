/*
 * Wraps one private preferences file with typed getters and setters, and keeps a list of number
 * maps in memory for the life of the process. Each setter commits synchronously, so a read
 * straight after returns the new value. Missing keys read as an empty string, false or 0.
 */
package com.mirarel.sbc.utils;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Application object. Keeps the app's settings in the "JunkCallPref" preferences file and the
 * numbers handed from a list screen to BlockingCategory in memory.
 */
public class MyApplication extends Application {

	private static final String PREF_NAME = "JunkCallPref";
	/**
	 * Starts as an empty list rather than null. The getter returns this same list, not a copy.
	 */
	private ArrayList<HashMap<String, String>> allBlkNumbers = new ArrayList<HashMap<String, String>>();

	private SharedPreferences getPref() {
		return getSharedPreferences(PREF_NAME, MODE_PRIVATE);
	}

	public String getStrPreference(String key) {
		return getPref().getString(key, "");
	}

	public void setStrPreference(String key, String value) {
		getPref().edit().putString(key, value).commit();
	}

	public boolean getBooleanPreference(String key) {
		return getPref().getBoolean(key, false);
	}

	public void setBooleanPreference(String key, boolean value) {
		getPref().edit().putBoolean(key, value).commit();
	}

	public Long getLongPreference(String key) {
		return getPref().getLong(key, 0L);
	}

	public void setLongPreference(String key, Long value) {
		getPref().edit().putLong(key, value).commit();
	}

	public ArrayList<HashMap<String, String>> getAllBlkNumbers() {
		return allBlkNumbers;
	}

	public void setAllBlkNumbers(ArrayList<HashMap<String, String>> allBlkNumbers) {
		this.allBlkNumbers = allBlkNumbers;
	}
}
