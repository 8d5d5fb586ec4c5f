/*
 * Main menu activity: each of four tiles maps to a tab key that is passed as the TabSel extra when
 * it opens TabsFragmentActivity. On the first run, meaning active_stage is FirstTime, it needs a
 * network connection. It then advances the stage and starts a background task that fetches the
 * banish list from the server. The task adds its new rows to the local database, removes
 * admin-whitelisted rows and stores the server's sync date. The isClick flag lets only one tap
 * launch the tab screen until the activity resumes.
 */
package com.mirarel.sbc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;

import com.mirarel.sbc.dbHandler.DbHandler;
import com.mirarel.sbc.utils.AlertDialogManager;
import com.mirarel.sbc.utils.ConnectionDetector;
import com.mirarel.sbc.utils.MyApplication;
import com.mirarel.sbc.utils.UserFunctions;
import com.nullwire.trace.ExceptionHandler;

import org.json.JSONObject;

public class HomeScreen extends Activity implements OnClickListener {
	
	private AlertDialogManager adm;
	protected MyApplication myApp;
	/**
	 * Gate that lets only one tile tap open the tab screen; it is cleared on the first tap and set
	 * again in onCreate and onResume, so coming back to this activity re-enables the tiles.
	 */
	Boolean isClick;
	/**
	 * Tab key sent as the TabSel extra: Default, Tab1, Tab2 or Tab3, depending on the tapped tile.
	 */
	String seleOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ExceptionHandler.register(HomeScreen.this, getResources().getString(R.string.app_crash_handler));

		setContentView(R.layout.homescreen);

		Initialize();   
		isClick = true;

	}

	@Override
	protected void onResume() {
		super.onResume();
		isClick = true;

	}

	/**
	 * Initialize objects.
	 */
	private void Initialize() {

		adm = new AlertDialogManager();

		
		LinearLayout block = (LinearLayout) findViewById(R.id.blockLayout);
		block.setOnClickListener(this);

		LinearLayout white = (LinearLayout) findViewById(R.id.whtLstLayout);
		white.setOnClickListener(this);

		LinearLayout blkLst = (LinearLayout) findViewById(R.id.blkLstLayout);
		blkLst.setOnClickListener(this);
		
		LinearLayout setting = (LinearLayout) findViewById(R.id.settingLayout);
		setting.setOnClickListener(this);
	

		myApp = (MyApplication) getApplication();

		// Only the FirstTime stage triggers the first server sync; any other stage shows the menu
		// with no sync.
		String strStage = myApp.getStrPreference("active_stage");

		if(strStage.equals("FirstTime")) {

			//check for network connection
			ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
			Boolean isInternetPresent = cd.isConnectingToInternet();

			if(isInternetPresent){

				// The stage is advanced before the task runs, so a later launch does not enter the
				// FirstTime branch again even if this sync fails; onPostExecute writes the same
				// value again on success.
				myApp.setStrPreference("active_stage", "HomeScreen");

				//Sync BlackList from Server			
				new GetBlackListTask(HomeScreen.this).execute();

			} else {

				adm.showAlertDialog(HomeScreen.this, 
						"SBC", getResources().getString(R.string.ErrorNoInternet), true);

			}

		}	//End If FirstTime

	}

	@Override
	public void onClick(View view) {

		// The tile sets seleOption before the isClick check, so a tap ignored by the gate still
		// overwrites it.
		switch (view.getId()) {

		case R.id.blockLayout:

			seleOption = "Default";

			break;

		case R.id.whtLstLayout:

			seleOption = "Tab1";
			break;

		case R.id.settingLayout:

			seleOption = "Tab3";
			break;

		 case R.id.blkLstLayout:

			seleOption = "Tab2";
			break;

		}

		if(isClick) {

			isClick=false;

			Intent test = new Intent(this, TabsFragmentActivity.class);	
			test.putExtra("TabSel", seleOption);
			startActivity(test);

		}

	}

	
	private class GetBlackListTask extends AsyncTask<Void, Void, Boolean> {

		private Context myCtx;
		private final ProgressDialog dialog = new ProgressDialog(HomeScreen.this);

		public GetBlackListTask(Context ctx) {
			myCtx = ctx;
		}

		@Override
		protected void onPreExecute() {

			this.dialog.setMessage("Updating Banish list...");
			this.dialog.setCancelable(false);
			this.dialog.show();

		}

		/**
		 * Applies the added rows unless edits are flagged, then any admin whitelisting. A missing
		 * key, a JSON error or a null reply is caught and returned as false.
		 */
		@Override
		protected Boolean doInBackground(Void... arg0) {

			Boolean success = false;

			try {

				UserFunctions userFunction = new UserFunctions(myCtx);
				JSONObject jsonObj = userFunction.getBlackListNumbers();

				DbHandler dbH = DbHandler.getInstance(myCtx);   

				// getInt throws when the key is absent, which jumps to the catch before
				// lastsynchdate is written.
				int ret = jsonObj.getInt("addedsuccess");

				if(ret == 1) {

					dbH.syncBlackList(jsonObj.getJSONArray("addedresult"));

				} else {

					int retModified = jsonObj.getInt("editedsuccess");

					// An edit flag of 1 changes nothing in the local list.
					if(retModified == 1) {

					}
				}

				int retwhtlst = jsonObj.getInt("adminwhitelistedsuccess");

				if(retwhtlst == 1) {

					dbH.deleteBlackList(jsonObj.getJSONArray("adminwhitelistedresult"));

				}

				// Written last, after both database steps, so a stored sync date means the whole
				// reply was applied.
				myApp.setStrPreference("lastsynchdate", jsonObj.getString("lastsynchdate"));
				success = true;

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return success;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			if (dialog.isShowing()) {

				dialog.dismiss();

			}

			// A false result keeps the stage set before the task started and only reports the
			// error.
			if(result) {	

				myApp.setStrPreference("active_stage", "HomeScreen");

			}	else {

				adm.showAlertDialog(HomeScreen.this, "SBC",
						getResources().getString(R.string.ErrorSyncBanish), true);

			}

		}
	}
}
