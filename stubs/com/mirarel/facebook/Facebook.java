package com.mirarel.facebook;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook sign-in and the Graph API. authorize signs in at once with a local token;
 * a "me/feed" POST is kept in this stand-in's feed and its id returned. Nothing leaves the
 * machine.
 */
public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public static final List<String> feed = new ArrayList<String>();
	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		accessToken = "local-" + appId + "-" + System.currentTimeMillis();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String request(String graphPath, Bundle params, String httpMethod) {
		if (!isSessionValid() || !accessToken.equals(params.getString("access_token")))
			return "{\"error\":\"invalid access token\"}";
		if ("me/feed".equals(graphPath) && "POST".equals(httpMethod)) {
			synchronized (feed) {
				feed.add(params.getString("message"));
				return "{\"id\":\"" + feed.size() + "\"}";
			}
		}
		return "{\"error\":\"unsupported request\"}";
	}
}
