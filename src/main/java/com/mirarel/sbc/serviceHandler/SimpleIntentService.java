/*
 * Runs one background sync each time the service is started, on the IntentService worker thread.
 * It first stamps the time of the attempt and checks connectivity. Only when online does it pull
 * blacklist changes, rebuild the whitelist from contacts, refresh the country table and copy the
 * profile settings into app preferences. Each step asks UserFunctions for the server reply and
 * writes the result through DbHandler, SharedPreferences or MyApplication. Parsing errors are
 * caught inside each step, so a bad reply in one step does not stop the later ones.
 */
package com.mirarel.sbc.serviceHandler;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.mirarel.sbc.dbHandler.DbHandler;
import com.mirarel.sbc.utils.ConnectionDetector;
import com.mirarel.sbc.utils.MyApplication;
import com.mirarel.sbc.utils.UserFunctions;
import com.twitter.utility.LogDisplay;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * SimpleIntentService syncs with the server only when connected with the network.
 * Calls blackList, whiteList, country and user details sync.
 */
public class SimpleIntentService extends IntentService {
	private static final String TAG = "Phone call";
	/**
	 * Assigned in onHandleIntent before any sync call runs; syncProfileSettings writes through it,
	 * so that method must not run before onHandleIntent has set it.
	 */
	protected MyApplication myApp;

	public SimpleIntentService() {
		super("SimpleIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LogDisplay.Log(TAG, "Service....onHandleIntent");
		ConnectionDetector cd = new ConnectionDetector(
				getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();
		myApp = (MyApplication)getApplication();
		// Stamped before the connectivity check, so updtDate records every attempt, including ones
		// made while offline.
		myApp.setLongPreference("updtDate",System.currentTimeMillis());
		if (isInternetPresent) {
			LogDisplay.Log(TAG, "Service....Connected with Network");
			// The four syncs run one after another on the worker thread, in this fixed order.
			syncBlackList();
			syncWhiteList();
			syncCountry();
			syncProfileSettings();

		} else {
			LogDisplay.Log(TAG, "Service....Not Connected");

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogDisplay.Log(TAG, "Service....onDestroy");
	}

	/**
	 * Used to get sync country details from server
	 * 
	 */
	private void syncCountry() {

		UserFunctions userFunction = new UserFunctions(this);
		JSONObject jsonObj = userFunction.getCountryList();
		LogDisplay.Log(TAG, "MyAsyncTask -Result : " + jsonObj.toString());

		try {
			// getString throws JSONException when "success" is missing, and parseInt throws on a
			// non-numeric value; the catch below absorbs both. Only a value that parses to 1 lets
			// the "result" array reach DbHandler.syncCountryList.
			if (jsonObj.getString("success") != null) {
				String res = jsonObj.getString("success");

				if (Integer.parseInt(res) == 1) {
					JSONArray jsonArr = jsonObj.getJSONArray("result");
					DbHandler dbH = DbHandler.getInstance(this);
					dbH.syncCountryList(jsonArr);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();

		}
	}

	/**
	 * Used to sync the BlackList from the server and remove the numbers
	 * whitelisted by the admin
	 */
	protected void syncBlackList() {
		try {

			UserFunctions userFunction = new UserFunctions(this);
			JSONObject jsonObj = userFunction.getBlackListNumbers();
			LogDisplay.Log(TAG, "MyAsyncTask -Result : " + jsonObj.toString());
			DbHandler dbH = DbHandler.getInstance(this);
			// getInt throws if a flag is missing or non-numeric; the catch then skips every later
			// step, including saving lastsynchdate, so the stored date keeps its previous value.
			if (jsonObj.getInt("addedsuccess") == 1) {
				dbH.syncBlackList(jsonObj.getJSONArray("addedresult"));
			} else if (jsonObj.getInt("editedsuccess") == 1) {

			}
			// Runs after the additions, so these deletions apply to the table as just updated.
			if (jsonObj.getInt("adminwhitelistedsuccess") == 1) {
				dbH.deleteBlackList(jsonObj
						.getJSONArray("adminwhitelistedresult"));

			}
			// The server's lastsynchdate is saved only after both database steps finished without
			// throwing; commit writes synchronously, which this worker thread can afford.
			SharedPreferences pref = getSharedPreferences("JunkCallPref",
					MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			edit.putString("lastsynchdate",
					jsonObj.getString("lastsynchdate"));
			edit.commit();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/** To fetch and synchronize white list from contact list **/
	protected void syncWhiteList() {
		try {

			UserFunctions userFunction = new UserFunctions(this);
			userFunction.whiteListManager();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/** To sync the profile settings from server **/
	protected void syncProfileSettings() {
		try {

			UserFunctions userFunction = new UserFunctions(this);
			JSONObject jsonObj = userFunction.getUserSettings();
			LogDisplay.Log(TAG, "MyAsyncTask -Result : " + jsonObj.toString());

			try {
				// Only the first element of "result" is read. Its country name, country code and
				// update option become the preferences that UserFunctions reads when registering,
				// checking or updating the user. The inner catch handles reply parsing; the outer
				// one handles the fetch.
				if (jsonObj.getString("success") != null) {
					String res = jsonObj.getString("success");

					if (Integer.parseInt(res) == 1) {
						JSONArray jsonArr = jsonObj.getJSONArray("result");
						JSONObject objResult = jsonArr.getJSONObject(0);
						myApp.setStrPreference("countryName",objResult.getString("countryname"));
						myApp.setStrPreference("countryCode",objResult.getString("countrycode"));
						myApp.setStrPreference("updtOption",objResult.getString("updateoption"));
						
					}

				}
			} catch (Exception ex) {
				ex.printStackTrace();

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
