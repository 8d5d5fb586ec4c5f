/*
 * Splash activity that posts an ongoing notification and then waits two seconds before routing. A
 * device whose stage is HomeScreen first applies the stored update option. Option 3 asks once per
 * calendar day whether to fetch the banish list now. Option 2 schedules a repeating REFRESH_THIS
 * broadcast. Option 1 cancels that alarm and may start SimpleIntentService. goToStage then opens
 * number entry when no stage is stored, and the home menu otherwise. The fetch task runs goToStage
 * only after a successful sync, so routing waits for the download.
 */
package com.mirarel.sbc;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;

import com.mirarel.sbc.dbHandler.DbHandler;
import com.mirarel.sbc.serviceHandler.SimpleIntentService;
import com.mirarel.sbc.utils.AlertDialogManager;
import com.mirarel.sbc.utils.ConnectionDetector;
import com.mirarel.sbc.utils.MyApplication;
import com.mirarel.sbc.utils.UserFunctions;
import com.nullwire.trace.ExceptionHandler;
import com.twitter.utility.LogDisplay;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class LoadingScreen extends Activity {


	private static final String TAG = "Phone call";
	/**
	 * Milliseconds the splash stays before the stage check; 2000 gives a two-second pause.
	 */
	private final int DELAY_TIME = 2000;
	private AlertDialogManager adm;
	protected MyApplication myApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ExceptionHandler.register(LoadingScreen.this, getResources().getString(R.string.app_crash_handler));

		setContentView(R.layout.loading_screen);

		adm = new AlertDialogManager();

		myApp = (MyApplication) getApplication();


		// The locale, SIM and network country values are only logged; nothing below reads them.
		String loc = getResources().getConfiguration().locale.getCountry();


		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String countryCodeValue = tm.getSimCountryIso();
		String networkCountry = tm.getNetworkCountryIso();



		Log.e("country code", String.valueOf(countryCodeValue)+"  "+networkCountry);
		Log.e("locale-", loc);

		Handler handler = new Handler();

		// The Handler is bound to the main thread's looper, so the dialogs and activity starts in
		// this callback run on the UI thread.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				
				// The ongoing notification is posted on every launch, before routing and whatever
				// the stage.
				setToOnGoingTask();

				// go to next stage

				String strStage = myApp.getStrPreference("active_stage");

				// Only a device that is past registration runs the update check; any other stage
				// routes at once.
				if (strStage.equals("HomeScreen")){

					checkForUpdate();
					

				} else {

					goToStage();
				}

			}
		}, DELAY_TIME);

	}

	/**
	 * Function to goto
	 * respective screen for that stage.
	 *
	 */
	private void goToStage() {

		String strStage = myApp.getStrPreference("active_stage");

		// A missing or empty stage means no number has been saved, so routing starts at number
		// entry; any other value, FirstTime included, opens the home menu, and finish drops the
		// splash from the back stack.
		if(strStage == null || strStage.isEmpty()) {

			Intent i = new Intent(this, MobileNumScreen.class);
			startActivity(i);
			finish();			

		} else {

			Intent intAU = new Intent(this, HomeScreen.class);
			startActivity(intAU);
			finish();

		}

	}

	private void stopRecurringAlarm(Context context) {

		LogDisplay.Log(TAG, "HomeScreen : stopRecurringAlarm....1");

		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		// The action, request code 0 and flags match setRecurringAlarm, so this PendingIntent
		// equals that one and cancel removes its schedule.
		Intent intent = new Intent("REFRESH_THIS");

		PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);
		am.cancel(pi);

		LogDisplay.Log(TAG, "HomeScreen : stopRecurringAlarm....5");

	}

	private void setRecurringAlarm(Context context) {

		LogDisplay.Log(TAG, "HomeScreen : setRecurringAlarm....1");

		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		Intent intent = new Intent("REFRESH_THIS");
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, 0);

		// Elapsed realtime keeps counting during deep sleep, and the wakeup variant wakes the
		// device to deliver the broadcast.
		int type = AlarmManager.ELAPSED_REALTIME_WAKEUP;
		// every 15 minutes
		long interval = AlarmManager.INTERVAL_FIFTEEN_MINUTES;
		// The first run is one interval from now. Inexact repeating
		// lets the system batch deliveries, so timing can drift.
		long triggerTime = SystemClock.elapsedRealtime() + interval;
			am.setInexactRepeating(type, triggerTime, interval, pi);

		    LogDisplay.Log(TAG, "HomeScreen : setRecurringAlarm....5");

	}

	private void checkForUpdate(){

		String updtOption = myApp.getStrPreference("updtOption");

		// Option 3 prompts at most once per calendar day, 2 schedules the 15-minute broadcast, and
		// 1 cancels it and may start the service.
		if(updtOption.equalsIgnoreCase("3")){

			stopRecurringAlarm(LoadingScreen.this);

			Date dtLast = new Date(myApp.getLongPreference("updtDate"));
			Date dateNow = new Date(System.currentTimeMillis());

			// Comparing only yyyy-MM-dd strings in the default time zone makes the check daily: a
			// stored time from earlier today formats the same as now and skips the prompt, while
			// any time on an earlier day shows it.
			String storeDate = new SimpleDateFormat("yyyy-MM-dd").format(dtLast);
			String currentDate = new SimpleDateFormat("yyyy-MM-dd").format(dateNow);
			
			
			if(storeDate.equalsIgnoreCase(currentDate)){

				goToStage();
				
				
				

			} else {

				String client_name = getResources().getString(R.string.client_app_name);

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle(client_name + " - Update now ?");
				alertDialogBuilder
				.setMessage("Application will be updated.")
				.setCancelable(false)
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {

						// The time is stored before the network check, so "No", "Yes" and a
						// missing connection all use up today's prompt.
						myApp.setLongPreference("updtDate", System.currentTimeMillis());

						//check for network connection
						ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
						Boolean isInternetPresent = cd.isConnectingToInternet();

						if (isInternetPresent){

							new GetBlackListTask(LoadingScreen.this).execute();

							LogDisplay.Log(TAG, "Service....Connected with Network");

						} else {

							adm.showAlertDialog(LoadingScreen.this, 
									getResources().getString(R.string.client_app_name), 
									getResources().getString(R.string.ErrorNoInternet), true); 

							// Without a network the prompt is closed and routing goes on at once,
							// with no sync.
							dialog.cancel();

							goToStage();

						}


					}
				})
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {

						myApp.setLongPreference("updtDate", System.currentTimeMillis());
						dialog.cancel();
						goToStage();
					}
				});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();

			
			}

		} else {  

			if(updtOption.equalsIgnoreCase("2")){

				// Because the PendingIntent matches any earlier one, setting the alarm again
				// replaces that schedule and does not add a second one.
				setRecurringAlarm(LoadingScreen.this);

				goToStage();

			} else {
				
				if(updtOption.equalsIgnoreCase("1")){

					stopRecurringAlarm(LoadingScreen.this);

					Date dtLast = new Date(myApp.getLongPreference("updtDate"));
					Date dateNow = new Date(System.currentTimeMillis());

					// True whenever the stored time is earlier than the current time.
					if(dtLast.compareTo(dateNow) < 0){

						startService(new Intent(LoadingScreen.this, SimpleIntentService.class)); 

					}

					goToStage();

				}

			}

		}

	}
	
	private void setToOnGoingTask(){
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle(getResources().getString(R.string.client_app_name))
		.setContentText("Secure from unwanted calls")
		.setOngoing(true);
		
		// Tapping the notification reopens the splash, and the parent stack is rebuilt so that
		// Back works as it does after a normal launch.
		Intent resultIntent = new Intent(this, LoadingScreen.class);
		
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		
		stackBuilder.addParentStack(LoadingScreen.class);
		stackBuilder.addNextIntent(resultIntent);
		PendingIntent resultPendingIntent =
		        stackBuilder.getPendingIntent(
		            0,
		            PendingIntent.FLAG_UPDATE_CURRENT
		        );
		
		mBuilder.setContentIntent(resultPendingIntent);

		// Reusing notification id 1 on every launch replaces the earlier notification, so a second
		// one is not added.
		NotificationManager mNotificationManager =
		    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// mId allows you to update the notification later on.
		mNotificationManager.notify(1, mBuilder.build());
		
	}



	/**
	 * Same server sync as the home screen's task, except that it logs the reply and continues
	 * routing on success.
	 */
	private class GetBlackListTask extends AsyncTask<Void, Void, Boolean> {

		private Context myCtx;
		private final ProgressDialog dialog = new ProgressDialog(LoadingScreen.this);

		public GetBlackListTask(Context ctx) {
			myCtx = ctx;
		}

		@Override
		protected void onPreExecute() {

			this.dialog.setMessage("Fetching Community Banish List...");
			this.dialog.setCancelable(false);
			this.dialog.show();

		}

		/**
		 * The sync date is saved after the database step, so a failure keeps the previous one.
		 * Added rows are applied unless edits are flagged, and admin-whitelisted rows in any
		 * case.
		 */
		@Override
		protected Boolean doInBackground(Void... arg0) {

			Boolean success = false;

			try {

				UserFunctions userFunction = new UserFunctions(myCtx);
				JSONObject jsonObj = userFunction.getBlackListNumbers();

				// With a null reply this line throws a NullPointerException, which the catch turns
				// into a false result.
				LogDisplay.Log(TAG, "MyAsyncTask -Result : " + jsonObj.toString());

				DbHandler dbH = DbHandler.getInstance(myCtx);

				int ret = jsonObj.getInt("addedsuccess");

				if(ret == 1) {

					dbH.syncBlackList(jsonObj.getJSONArray("addedresult"));

				} else {

					int retModified = jsonObj.getInt("editedsuccess");

					if(retModified == 1) {

					}
				}

				int retwhtlst = jsonObj.getInt("adminwhitelistedsuccess");

				if(retwhtlst == 1) {

					dbH.deleteBlackList(jsonObj.getJSONArray("adminwhitelistedresult"));

				}

				myApp.setStrPreference("lastsynchdate", jsonObj.getString("lastsynchdate"));
				success = true;

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return success;

		}

		@Override
		protected void onPostExecute(Boolean result) {

			// dismiss the progress dialog
			if (dialog.isShowing()) {

				dialog.dismiss();

			}

			// On failure the alert is the only outcome and no route is taken, so the splash stays
			// on screen.
			if(result){				

				goToStage();

			}	else {

				adm.showAlertDialog(LoadingScreen.this, 				
						getResources().getString(R.string.client_app_name),
						getResources().getString(R.string.ErrorSyncBanish), true);

			}

		}
	}

	/**
	 * Runs whiteListManager on a worker thread; any exception is only printed, and nothing is
	 * reported back to the UI.
	 */
	private class SendWhiteListTask extends AsyncTask<Void, Void, Void> {

		private Context myCtx;

		public SendWhiteListTask(Context ctx) {
			myCtx = ctx;
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			try{

				UserFunctions userFunction = new UserFunctions(myCtx);
				userFunction.whiteListManager();

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}

	}




}
