package com.twitter.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Twitter sign-in and posting. authorize stores a local token where a new
 * TwitterUtility finds it; updateStatus keeps the status in this stand-in's timeline. Nothing
 * leaves the machine.
 */
public class TwitterUtility {

	public interface TwDialogListener {
		void onComplete(String value);

		void onError(String value);
	}

	public static String twitPage = "https://twitter.com/sbc";
	public static final List<String> timeline = new ArrayList<String>();
	private static final String PREF = "twitter_stand_in";
	private final SharedPreferences pref;
	private TwDialogListener listener;

	public TwitterUtility(Context context) {
		pref = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
	}

	public boolean hasAccessToken() {
		return pref.getString("access_token", null) != null;
	}

	public void setListener(TwDialogListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		String token = "local-" + System.currentTimeMillis();
		pref.edit().putString("access_token", token).commit();
		if (listener != null)
			listener.onComplete(token);
	}

	public static void updateStatus(String status) {
		synchronized (timeline) {
			timeline.add(status);
		}
	}
}
