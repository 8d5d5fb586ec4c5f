/*
 * Sends one blocking POST per call and returns the reply body parsed as a JSON object, so Android
 * callers must run it off the main thread. The connection opens and closes within the call, and
 * instances keep no state.
 */
package com.mirarel.sbc.utils;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Posts a JSON object to the server and parses its JSON reply. Returns null when the request or
 * the parsing fails.
 */
public class JSONParser {

	private static final String TAG = "JSONParser";

	public JSONObject getJSONFromUrl(String url, JSONObject params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream os = conn.getOutputStream();
			// A null params throws here and ends in the catch below.
			os.write(params.toString().getBytes("UTF-8"));
			os.close();
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// The whole body is gathered before decoding, so a UTF-8 character split across two
			// 4096-byte reads still decodes whole.
			while ((len = is.read(buf)) != -1)
				body.write(buf, 0, len);
			is.close();
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, "Request to " + url + " failed: " + e);
			return null;
		} finally {
			// Runs on success and failure alike, after the return value is built.
			if (conn != null)
				conn.disconnect();
		}
	}
}
