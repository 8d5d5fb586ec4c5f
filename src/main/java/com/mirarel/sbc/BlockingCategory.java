/*
 * Drives a screen where the user confirms blocking the phone numbers held by the application
 * object, optionally reports them to a server, and shares a comment by email, Facebook or Twitter.
 * On creation it can sync those numbers into the local block list through DbHandler and say which
 * were newly or already blocked. A Yes/No pair enables or disables the Block button and the
 * sharing controls, and Block sends the numbers to the server in a background task. Send Comments
 * builds a queue of the checked targets in the fixed order feedback, Twitter, Facebook and handles
 * one at a time. Each step starts the next when its own work ends: the email chooser through
 * onResume and the static isQueue flag, Twitter through its posting task or its login error.
 */
package com.mirarel.sbc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mirarel.facebook.DialogError;
import com.mirarel.facebook.Facebook;
import com.mirarel.facebook.FacebookError;
import com.mirarel.facebook.FacebookLoginHandller;
import com.mirarel.sbc.dbHandler.DbHandler;
import com.mirarel.sbc.utils.AlertDialogManager;
import com.mirarel.sbc.utils.ConnectionDetector;
import com.mirarel.sbc.utils.MyApplication;
import com.mirarel.sbc.utils.UserFunctions;
import com.nullwire.trace.ExceptionHandler;
import com.twitter.utility.LogDisplay;
import com.twitter.utility.TwitterUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The Class BlockingCategory.
 */
public class BlockingCategory extends Activity implements View.OnClickListener {

	/**
	 * Log tag shared by the Facebook post error log and the server tasks below.
	 */
	private static final String TAG = "Phone call";

	 
	/**
	 * Refreshed from the ConnectionDetector right before each network action instead of being read
	 * as a cached state.
	 */
	Boolean isInternetPresent;

	TextView tv_blocked_content;

  
	ImageView btnSendComments;
	EditText tvComnt;
	ImageView btnBlock;
	ImageView iv_feedback_checkbox;
	ImageView iv_fb_checkbox;
	ImageView iv_twitter_checkbox;
	ImageView iv_feedback_button;
	ImageView iv_fb_button;
	ImageView iv_twitter_button;
	TextView tvMaxChar;
	LinearLayout btnFeedBack, btnOnFB, btnOnTwitter, ll_block_text;
	ArrayList<HashMap<String, String>> lstBlkNumbers;
	/**
	 * Scratch JSON state that SendBlackNumToServer rebuilds on its background thread on each run.
	 */
	JSONObject jsonObj;
	JSONArray objBlkNums;
	StringBuffer sb;
	/**
	 * Static, so it outlives this activity instance; it is set true only after the email chooser
	 * is launched, and the next onResume clears it and moves on to the next queued target.
	 */
	public static boolean isQueue = false;

	// Alert dialog manager
	AlertDialogManager adm;

	// Internet detector
	ConnectionDetector cd;

	/** The my app. */
	protected MyApplication myApp;

	/**
	 * Called when activity first created.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("Oncreate-----------");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExceptionHandler.register(this, getResources().getString(R.string.app_crash_handler));
		setContentView(R.layout.blocking_category);
 
		// Must run before the preference check because it sets myApp and lstBlkNumbers, which
		// blockNumbersLocally needs.
		Initialize();
		// Any stored value other than exactly "No", including an empty one, triggers the local
		// sync.
		if (!myApp.getStrPreference("BlockNumberLocally").equals("No"))
		{
			blockNumbersLocally();
		}
		// Clears the flag once it has been read for this creation.
		myApp.setStrPreference("BlockNumberLocally", "");

	}

	/**
	 * Initialize.
	 */
	private void Initialize() {
 
		adm = new AlertDialogManager();

		myApp = (MyApplication) getApplicationContext();
		// The numbers to block, read by both the local sync and the server task;
		// showSelectedNumbers reloads it before building the email text.
		lstBlkNumbers = myApp.getAllBlkNumbers();

		btnBlock = (ImageView) findViewById(R.id.btnBlock);
		btnBlock.setOnClickListener(this);

		btnFeedBack = (LinearLayout) findViewById(R.id.btnFeedBack);
		btnFeedBack.setOnClickListener(this);
		iv_feedback_checkbox = (ImageView) findViewById(R.id.iv_feedback_checkbox);
		iv_feedback_button = (ImageView) findViewById(R.id.iv_feedback_button);

		btnOnFB = (LinearLayout) findViewById(R.id.btnOnFB);
		btnOnFB.setOnClickListener(this);
		iv_fb_button = (ImageView) findViewById(R.id.iv_fb_button);
		iv_fb_checkbox = (ImageView) findViewById(R.id.iv_fb_checkbox);

		btnOnTwitter = (LinearLayout) findViewById(R.id.btnOnTwitter);
		btnOnTwitter.setOnClickListener(this);
		iv_twitter_checkbox = (ImageView) findViewById(R.id.iv_twitter_checkbox);
		iv_twitter_button = (ImageView) findViewById(R.id.iv_twitter_button);
		// Yes and No behave as a radio pair whose state lives in their view tags
		// ("Checked"/"UnChecked"), so every tagged view here must carry a tag before its first
		// click or getTag().equals fails.
		btnYes = (TextView) findViewById(R.id.btnYes);
		btnYes.setOnClickListener(this);
		btnNo = (TextView) findViewById(R.id.btnNo);
		btnNo.setOnClickListener(this);

		btnSendComments = (ImageView) findViewById(R.id.btnSendComments);
		btnSendComments.setOnClickListener(this);
		tvComnt = (EditText) findViewById(R.id.tvComnt);
 
		tvMaxChar = (TextView) findViewById(R.id.tvMaxChar);

		TextWatcher textWatcher = new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,

			int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,

			int count) {
				// Remaining characters out of 140, recomputed on every edit; a 25-character
				// comment shows 115.
				txtMax = 140 - s.length();
				tvMaxChar.setText(String.valueOf(txtMax));

			}};
		tvComnt.addTextChangedListener(textWatcher);

		cd = new ConnectionDetector(getApplicationContext());
		
		ll_block_text=(LinearLayout) findViewById(R.id.ll_block_text);
		tv_blocked_content= (TextView) findViewById(R.id.tv_blocked_content);
		
	}

	int txtMax = 140;
	/**
	 * Set back to true on each click; the send-comments branch sets it false as soon as one target
	 * is checked, so a true value there means no target was picked.
	 */
	private Boolean bolComnt;

	TextView btnYes, btnNo;

	/**
	 * Looks for the given map's "blkNum" among the "num" values of the local block list, ignoring
	 * case, and only logs when it finds a match; nothing is returned.
	 */
	private void checkForAlreadyBlocked(HashMap<String, String> hashMap) {
		DbHandler dbH = DbHandler.getInstance(this);
		ArrayList<HashMap<String, String>> lstBlkList = dbH.getLocalBlkList();

		HashMap<String, String> map;

		for (int i = 0; i < lstBlkList.size(); i++) {

			map = lstBlkList.get(i);
			if (map.get("num").equalsIgnoreCase(
					hashMap.get("blkNum"))) {
				Log.e("yes its present", "number is already blocked");
			}
		}
	}

	/**
	 * Pushes lstBlkNumbers into the local block list, then builds a dialog from the two number
	 * strings the DbHandler reports for that sync.
	 */
	private void blockNumbersLocally() {
		DbHandler dbH = DbHandler.getInstance(this);
		dbH.syncBlackList(lstBlkNumbers);
		// Both strings come from the sync just above, so they must be read after syncBlackList.
		String alreadyBlockedNumber = dbH.getAlreadyBlockedNumbers();
		String nowBlockedNumber = dbH.getNowBlockedNumbers();

		String message = "";
		// A length above one counts as having numbers; an empty or one-character string falls
		// through to the single-number message.
		if (alreadyBlockedNumber.length() > 1) {

			// Newly blocked numbers are listed first, then the already blocked ones, each line
			// ending in a newline.
			if (nowBlockedNumber.length() > 1) {
				message = message
						+ getResources().getString(
								R.string.nowBlockedNumbers)
						+ " "
						+ nowBlockedNumber
						+ "\n";
			}
			message = message
					+ getResources().getString(
							R.string.alreadyBlockedNumbers)
					+ " " + alreadyBlockedNumber + "\n";
			adm.showAlertDialog(this, getResources().getString(
					R.string.client_app_name), message, true);

		} else {

			adm.showAlertDialog(this, getResources().getString(
					R.string.client_app_name), "This number is now blocked on your device alone.", true);
		}

	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		// Reset for every click so the send-comments case starts from "nothing selected".
		bolComnt = true;
		switch (v.getId()) {
		case R.id.btnYes:
		
			// Acts only when the state actually changes, so tapping an already selected option
			// does nothing.
			if (!btnYes.getTag().equals("Checked")) {
				btnYes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.redio_button_select, 0, 0, 0);
				btnYes.setTag("Checked");
				btnNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.redio_button, 0, 0, 0);
				btnNo.setTag("UnChecked");
				allowSharing(true);
			}
			break;
		case R.id.btnNo:
			
			if (!btnNo.getTag().equals("Checked")) {
				btnNo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.redio_button_select, 0, 0, 0);
				btnNo.setTag("Checked");
				btnYes.setCompoundDrawablesWithIntrinsicBounds(R.drawable.redio_button, 0, 0, 0);
				btnYes.setTag("UnChecked");
				allowSharing(false);
			}
			break;
		case R.id.btnBlock:
			// While the stored stage is "Exit" Block only asks the user to register; otherwise
			// sending also needs Yes to be selected.
			if (myApp.getStrPreference("active_stage").equals("Exit"))
				adm.showAlertDialog(this, getResources().getString(
						R.string.client_app_name), getResources()
						.getString(R.string.NeedToRegister), true);
			else
				if (btnYes.getTag().equals("Checked")) {
					isInternetPresent = cd.isConnectingToInternet();
					if (isInternetPresent) {
						SendBlackNumToServer sendBlackNumTask = new SendBlackNumToServer(
								this);
						sendBlackNumTask.execute();
						// Keeps the sharing controls enabled after the upload has been started.
						allowSharing(true);
					} else {
						adm.showAlertDialog(this, getResources().getString(
								R.string.client_app_name), getResources()
								.getString(R.string.ErrorNoInternet), true);
					}
				}
			break;
		case R.id.btnFeedBack:
			 
			// Each sharing row toggles its own tag and checkbox image; the tags are what Send
			// Comments reads later.
			if (btnFeedBack.getTag().equals("Checked")) {
				iv_feedback_checkbox.setBackgroundResource(R.drawable.check_box);
				btnFeedBack.setTag("UnChecked");
			} else {
				iv_feedback_checkbox.setBackgroundResource(R.drawable.check_box_select);
				
				btnFeedBack.setTag("Checked");
			}

			break;
		case R.id.btnOnFB:
			if (btnOnFB.getTag().equals("Checked")) {
				iv_fb_checkbox.setBackgroundResource(R.drawable.check_box);
				
				btnOnFB.setTag("UnChecked");
			}else {
				iv_fb_checkbox.setBackgroundResource(R.drawable.check_box_select);
				 
				btnOnFB.setTag("Checked");
			}
			break;
		case R.id.btnOnTwitter:
			if (btnOnTwitter.getTag().equals("Checked")) {
				iv_twitter_checkbox.setBackgroundResource(R.drawable.check_box);
				 
				btnOnTwitter.setTag("UnChecked");
			}else {
				iv_twitter_checkbox.setBackgroundResource(R.drawable.check_box_select);
				 
				btnOnTwitter.setTag("Checked");
			}
			break;
		case R.id.btnSendComments:
			// A fresh queue for each press, so targets queued by an earlier press are dropped.
			dataQueue=new LinkedList<BlockingCategory.DataParsingSequence>();
			
			 sb = new StringBuffer();
			sb.append(tvComnt.getText().toString());
			// Blank or whitespace-only comments are rejected before any target is queued.
			if (!(sb.toString().trim().equalsIgnoreCase(""))) {
				// The order of these checks fixes the processing order: feedback, then Twitter,
				// then Facebook.
				if (btnFeedBack.getTag().equals("Checked"))
				{
					dataQueue.add(DataParsingSequence.FEEDBACK);
					bolComnt = false;
				}
				if (btnOnTwitter.getTag().equals("Checked"))
				{
					dataQueue.add(DataParsingSequence.TWITTER);
					bolComnt = false;
				}
				if (btnOnFB.getTag().equals("Checked"))
				{
					dataQueue.add(DataParsingSequence.FB);
					bolComnt = false;
				}


				if (bolComnt) {
					adm.showAlertDialog(this, getResources().getString(
							R.string.client_app_name),getResources()
							.getString(R.string.SelectSocialMedia), true);
				}
			} else {
				adm.showAlertDialog(this, getResources().getString(
						R.string.client_app_name), getResources().getString(
						R.string.ErrorComment), true);
			}
			// Only the head of the queue is started here; each handler starts the next one when it
			// is done.
			if(dataQueue.size()>0)
			{
			if(dataQueue.size()>0)
				processQueue();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Switches Block, the three sharing rows, Send and the comment box between their enabled and
	 * disabled look and state together.
	 */
	private void allowSharing(boolean bolEnable) {

		if (bolEnable) {

			btnBlock.setBackgroundResource(R.drawable.bt_block_large);
			iv_feedback_button.setBackgroundResource(R.drawable.bt_feedback);
			iv_feedback_checkbox.setBackgroundResource(R.drawable.check_box);

			iv_fb_button.setBackgroundResource(R.drawable.bt_share_facebook);
			iv_fb_checkbox.setBackgroundResource(R.drawable.check_box);

			iv_twitter_button
					.setBackgroundResource(R.drawable.bt_share_twitter);
			iv_twitter_checkbox.setBackgroundResource(R.drawable.check_box);
			btnSendComments.setBackgroundResource(R.drawable.bt_send_comment);
			tvComnt.setBackgroundColor(Color.WHITE);
		} else {
			btnBlock.setBackgroundResource(R.drawable.bt_block_disable);
			iv_feedback_button.setBackgroundResource(R.drawable.bt_feedback_disable);
			iv_feedback_checkbox.setBackgroundResource(R.drawable.check_box_disable);

			iv_fb_button
					.setBackgroundResource(R.drawable.bt_share_facebook_disable);
			iv_fb_checkbox.setBackgroundResource(R.drawable.check_box_disable);

			iv_twitter_button
					.setBackgroundResource(R.drawable.bt_share_twitter_disable);
			iv_twitter_checkbox
					.setBackgroundResource(R.drawable.check_box_disable);
			btnSendComments.setBackgroundResource(R.drawable.bt_send_comment_large_disable);

			// Disabling also clears the sharing tags, so a later Send press finds no target
			// checked.
			btnFeedBack.setTag("UnChecked");
			btnOnFB.setTag("UnChecked");
			btnOnTwitter.setTag("UnChecked");
			btnOnTwitter.setTag("UnChecked");
			tvComnt.setBackgroundColor(getResources().getColor(
					R.color.et_dark_gray));
		}

		// The enabled flags are applied for both branches after the images are set.
		btnBlock.setEnabled(bolEnable);
		btnFeedBack.setEnabled(bolEnable);
		btnOnFB.setEnabled(bolEnable);
		btnOnTwitter.setEnabled(bolEnable);
		btnSendComments.setEnabled(bolEnable);
		tvComnt.setEnabled(bolEnable);
		
	}

	/**
	 * Caller's callback for the current Facebook login; replaced on each facebookLogin call.
	 */
	private FacebookLoginHandller superLocal;
	/**
	 * Static client shared by every instance and created once on the first login attempt.
	 */
	public static Facebook facebook = null;
	/**
	 * App id handed to the Facebook client when it is first created.
	 */
	public String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
	public String FACEBOOK_PAGE_URL = "http://www.facebook.com/pages/Example-Page/100000000000000";
	/**
	 * Permissions requested in the authorize dialog.
	 */
	public static String[] PERMISSIONS = new String[] { "publish_stream",
			"read_stream", "offline_access", "email" };

	/**
	 * Reports status 1 to the target at once if the stored session is valid; otherwise opens the
	 * authorize dialog and forwards only a successful result, so errors and cancel never reach the
	 * target.
	 */
	public void facebookLogin(FacebookLoginHandller target) {
		try {
			superLocal = target;
			if (facebook == null) {
				facebook = new Facebook(FACEBOOK_APP_ID);
			}

			if (facebook.isSessionValid()) {
				superLocal.loginStatus(1);
			} else {
				// The wrapper passes on status 1 only, so statuses 2 and 3 from
				// LoginDialogListener stop here.
				facebook.authorize(this, PERMISSIONS,new LoginDialogListener(new FacebookLoginHandller() {
												public void loginStatus(int result) {
													if (result == 1) {
														superLocal.loginStatus(1);
													}
												}
											}));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Turns the dialog callbacks into numeric statuses: 1 on completion, 2 on a Facebook error, 3
	 * on a dialog error; cancel reports nothing.
	 */
	private class LoginDialogListener implements Facebook.DialogListener {

		private FacebookLoginHandller local;

		public LoginDialogListener(FacebookLoginHandller target) {
			local = target;
		}

		public void onComplete(Bundle values) throws FacebookError {
			local.loginStatus(1);
		}

		public void onFacebookError(FacebookError e) {
			System.out.println("Error : " + e.toString());
			local.loginStatus(2);
		}

		public void onError(DialogError e) {
			local.loginStatus(3);
			System.out.println("Error : " + e.toString());
		}

		public void onCancel() {
		}

	}

	/**
	 * Posts the text to the user's feed with the page link from a background thread; exceptions
	 * are only printed.
	 */
	public void postMessageOnWall(final String msg) {
		// Create a background thread that communicates with the UI Thread.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Bundle parameters = new Bundle();
				parameters.putString("access_token",
						facebook.getAccessToken());
				parameters.putString("message", msg);
				parameters.putString("link", FACEBOOK_PAGE_URL);

				try {

					String response = facebook.request("me/feed",
							parameters, "POST");
					// The toast has to be shown on the main thread, so it is posted back from the
					// background thread.
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(BlockingCategory.this,
									"Your content is shared successfully",
									Toast.LENGTH_SHORT).show();
						}
					});
					System.out.println("Done : " + response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

		}.execute();

	}

	/**
	 * Same feed post with extra name, description, caption and picture fields; it shows no toast
	 * and logs failures under TAG.
	 */
	public void postMessageOnWall(final String fbmsg, final String fblink,
			final String fbname, final String fbdescription,
			final String fbcaption, final String fbpicture) {
		// Create a background thread that communicates with the UI Thread.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Bundle parameters = new Bundle();
				parameters.putString("access_token",
						facebook.getAccessToken());
				parameters.putString("message", fbmsg);
				parameters.putString("link", fblink);
				parameters.putString("name", fbname);
				parameters.putString("description", fbdescription);
				parameters.putString("caption", fbcaption);
				parameters.putString("picture", fbpicture);

				try {

					String response = facebook.request("me/feed",
							parameters, "POST");
					System.out.println("Done : " + response);
				} catch (Exception e) {
					Log.d(TAG, "Exception: " + e.getMessage());
					e.printStackTrace();
				}
				return null;
			}

		}.execute();

	}

	/**
	 * Btn community.
	 */
	private void btnOnCommunity() {

		

	}

	/**
	 * Btn twitter.
	 */
	private void btnOnTwitter()

	{
		try {
			// Connectivity is checked again when this target comes off the queue, not just when
			// Send was pressed.
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				TwitterLogin(tvComnt.getText().toString());

			} else {
				adm.showAlertDialog(this, getResources().getString(
						R.string.client_app_name), getResources().getString(
						R.string.ErrorNoInternet), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Btn fb.
	 */
	private void btnOnFB()

	{
		try {
			isInternetPresent = cd.isConnectingToInternet();

			if (isInternetPresent) {

				// Posting happens inside the login callback so it only runs once a usable session
				// exists, whether it was already valid or just authorized.
				facebookLogin(new FacebookLoginHandller() {
					public void loginStatus(int result) {
						if (result == 1) {
							postMessageOnWall(tvComnt.getText().toString()
									.trim());
							Toast.makeText(BlockingCategory.this, "Successfully Posted in Facebook",
									Toast.LENGTH_LONG).show();
						}
					}
				});

				String strStage = myApp.getStrPreference("active_stage");
				isInternetPresent = cd.isConnectingToInternet();
				if ((!strStage.equals("Exit")) && ((isInternetPresent))) {
					
				}

				// Logs the static queue flag after starting the Facebook step.
				System.out.println("is queue---btnOnFB" + isQueue);

			} else {
				adm.showAlertDialog(this, getResources().getString(
						R.string.client_app_name), getResources().getString(
						R.string.ErrorNoInternet), true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Show selected numbers.
	 * 
	 * @return the string
	 */
	private String showSelectedNumbers() {
		// Joins every "blkNum" value (key matched ignoring case) with ", " and removes the
		// trailing separator; for 123 and 456 the buffer holds "123, 456, " and the result is
		// "123, 456".
		String numbersAre = "";

		try {
			// Reloads the list from the application object before building the text.
			lstBlkNumbers = myApp.getAllBlkNumbers();

			StringBuffer sbNums = new StringBuffer();
			HashMap<String, String> map;

			for (Iterator<HashMap<String, String>> i = lstBlkNumbers.iterator(); i
					.hasNext();) {

				// iterate through the list and add each HashMap
				map = i.next();

				for (Map.Entry<String, String> mapEntry : map.entrySet()) {
					if (mapEntry.getKey().equalsIgnoreCase(
							"blkNum")) {

						sbNums.append(mapEntry.getValue());
						sbNums.append(", ");
					}

				}

			}

			// With no numbers the buffer is empty, delete(-2, 0) throws, the catch logs "Error",
			// and the empty string is returned.
			numbersAre = sbNums.delete(sbNums.length() - 2, sbNums.length())
					.toString();
			Log.e("white llist ", numbersAre);
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.e("white llist ", "Error");
		}

		return numbersAre;
	}

	/**
	 * The Class SendBlackNumToServer.
	 */
	private class SendBlackNumToServer extends AsyncTask<Void, Void, Boolean> {

		/** The myCtx. */
		private Context myCtx;

		/** The dialog. */
		private final ProgressDialog dialog = new ProgressDialog(BlockingCategory.this);

		/**
		 * Instantiates a new send black num to server.
		 * 
		 * @param ctx
		 *            the ctx
		 */
		public SendBlackNumToServer(Context ctx) {
			// Context handed to UserFunctions for the upload.
			myCtx = ctx;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		protected void onPreExecute() {
			// Runs on the main thread before the upload and blocks the screen with a dialog that
			// cannot be cancelled.
			dialog.setMessage(getResources().getString(
					R.string.blocking_selected_number));
			dialog.setCancelable(false);
			dialog.show();

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		protected Boolean doInBackground(Void... params) {

			try {
				// One JSON object per stored map, each carrying its number under "contact"; a map
				// without a "blkNum" entry still adds an empty object.
				objBlkNums = new JSONArray();
				HashMap<String, String> map;

				for (Iterator<HashMap<String, String>> i = lstBlkNumbers
						.iterator(); i.hasNext();) {

					// iterate through the list and add each number to the JSON array
					jsonObj = new JSONObject();
					map = i.next();

					for (Map.Entry<String, String> mapEntry : map.entrySet()) {
						if (mapEntry.getKey().equalsIgnoreCase("blkNum")) {

							jsonObj.put("contact", mapEntry.getValue());
						}

					}
					objBlkNums.put(jsonObj);
				}

				UserFunctions userFunction = new UserFunctions(myCtx);

				// The JSON reply must hold a "success" field that parses as an integer; only 1
				// counts as success.
				JSONObject jsonResult = userFunction.sendBlackNum(objBlkNums,
						"2");
				Log.e(TAG, "MyAsyncTask -Result 1047 : " + jsonResult.toString());
				// org.json's getString throws when the key is missing, which the catch below turns
				// into a false result.
				if (jsonResult.getString("success") != null) {
					String res = jsonResult.getString("success");
					if (Integer.parseInt(res) == 1) {
						return true;
					} else {
						return false;
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();

			}

			// Reached only after an exception, so any parse or network failure reports false.
			return false;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		protected void onPostExecute(Boolean result) {

			// Dismisses the progress dialog before any result dialog is shown.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// On success the block prompt is hidden and the status text switches to the community
			// message.
			if (result) {
				adm.showAlertDialog(BlockingCategory.this, getResources()
						.getString(R.string.client_app_name),
						getResources().getString(R.string.SuccessBanishList), true);
				ll_block_text.setVisibility(View.GONE);
				tv_blocked_content.setText(getString(R.string.txt_block_on_community));

			} else {

				// On failure connectivity is checked again to choose between a sync error and a
				// no-internet message.
				if (cd.isConnectingToInternet()) {
					adm.showAlertDialog(BlockingCategory.this, getResources()
							.getString(R.string.client_app_name),
							getResources().getString(R.string.ErrorSyncBanish),
							true);
				} else {
					adm.showAlertDialog(BlockingCategory.this, getResources()
							.getString(R.string.client_app_name),
							getResources().getString(R.string.ErrorNoInternet),
							true);
				}
			}

		}
	}

	/**
	 * The Class SendComments.
	 */
	private class SendComments extends AsyncTask<String, Void, Boolean> {
		/** The myCtx. */
		private Context myCtx;

		/**
		 * Instantiates a new send comments.
		 * 
		 * @param ctx
		 *            the ctx
		 */
		public SendComments(Context ctx) {
			// Context handed to UserFunctions for the request.
			myCtx = ctx;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		protected void onPreExecute() {
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		protected Boolean doInBackground(String... params) {

			try {

				UserFunctions userFunction = new UserFunctions(myCtx);

				// The two string parameters are passed through to sendComments in the order given
				// to execute.
				JSONObject jsonObj = userFunction.sendComments(params[0],
						params[1]);
				LogDisplay.Log(TAG, "MyAsyncTask -Result : " + jsonObj.toString());
				// As in the block upload, only a "success" value of 1 yields true.
				if (jsonObj.getString("success") != null) {
					String res = jsonObj.getString("success");
					if (Integer.parseInt(res) == 1) {
						return true;
					} else {
						return false;
					}
				}

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		protected void onPostExecute(Boolean result) {

			super.onPostExecute(result);

			if (result) {

				adm.showAlertDialog(BlockingCategory.this, getResources()
						.getString(R.string.client_app_name),
						"Comments Sent to server.", true);
			} else {
				adm.showAlertDialog(BlockingCategory.this, getResources()
						.getString(R.string.client_app_name),
						getResources().getString(R.string.ErrorInConnection),
						true);
			}

		}

	}

	/**
	 * The sharing targets that Send Comments can queue.
	 */
	public enum DataParsingSequence {
		FEEDBACK, FB,TWITTER
	}
	
	
	/**
	 * Null until Send Comments is first pressed; processQueue checks for that.
	 */
	private Queue<DataParsingSequence> dataQueue = null;
	/**
	 * Tweet text kept between TwitterLogin and the login listener's onComplete, which has no other
	 * way to get it.
	 */
	private String MSG;
	/**
	 * Removes and handles the head of the queue only; an empty or null queue ends the chain
	 * quietly.
	 */
	private void processQueue() {
		if (dataQueue != null) {
			if (dataQueue.size() > 0) {
				DataParsingSequence dataType = dataQueue.poll();
				parseData(dataType);
			}
		}
	}

	/**
	 * Runs one queued target; feedback and Twitter arrange for the next target to start
	 * afterwards, and Facebook is always last in the queue by the order it was added.
	 */
	private void parseData(DataParsingSequence queuedData) {
		switch (queuedData) {
		case FB:
			// Facebook is the last possible entry, so the resume flag is cleared before posting.
			isQueue = false;
			
			btnOnFB();
			break;
		case FEEDBACK:
			
			
			// Builds a plain-text email addressed to the promote address, with the feedback text,
			// the selected numbers and the comment.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");

			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[] { getString(R.string.promote_email_id) });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,"Feedback on blocked number");
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.feedbackToSBC)+"\n"+showSelectedNumbers()+" - "+tvComnt.getText().toString()); 
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			// Set after the chooser is launched so that returning to this screen triggers the next
			// queued target in onResume.
			isQueue = true;
			break;
		case TWITTER:
			
			// The Twitter step advances the queue itself when posting finishes or login fails.
			btnOnTwitter();
			isQueue = false;
			break;
			
			
		default:
			break;
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		System.out.println("is queue---onResume" + isQueue);
		// The flag is cleared before processing so a later resume does not run another step.
		if (isQueue) {
			isQueue = false;
			processQueue();
		}
		
	}

	/** The twitter app. */
	TwitterUtility twitterApp;

 
	/**
	 * Twitter login.
	 * 
	 * @param str
	 *            the message to post
	 */
	private void TwitterLogin(String str) {
		// A new TwitterUtility is created on each call, and the message is stored for the login
		// callback.
		twitterApp = new TwitterUtility(this);
		MSG = str;
		// With a stored token the message is posted at once; otherwise the authorize flow runs
		// first and posts from its listener.
		if (twitterApp.hasAccessToken()) {
			twitMessage(MSG);

		} else {

			twitterApp.setListener(mTwLoginDialogListener);
			twitterApp.authorize();

		}
	}

	/** The m twitter login dialog listener. */
	private final TwitterUtility.TwDialogListener mTwLoginDialogListener = new TwitterUtility.TwDialogListener() {

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.twitter.utility.TwitterUtility.TwDialogListener#onComplete(
		 * java .lang.String)
		 */
		@Override
		public void onComplete(String value) {

			// Posts the text saved in MSG by TwitterLogin once authorization completes.
			twitMessage(MSG);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.twitter.utility.TwitterUtility.TwDialogListener#onError(java.lang
		 * .String)
		 */
		@Override
		public void onError(String value) {
			// A failed login skips Twitter and moves on to the next queued target.
			Toast.makeText(BlockingCategory.this,
					"Twitter connection failed. Please try later",
					Toast.LENGTH_LONG).show();
			isQueue = false;
			processQueue();
		}
	}; 

	/**
	 * Alert message.
	 * 
	 * @param message
	 *            the message
	 */
	public void alerMessage(String message) {
		// Shows a titled dialog whose Okay button only closes it.
		new AlertDialog.Builder(BlockingCategory.this).setMessage(message)
				.setTitle("Twitter").setCancelable(true)
				.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();

	}

	/**
	 * The Class TwitMessage.
	 */
	public class TwitMessage extends AsyncTask<String, Integer, Long> {

		/** The m progress dialog. */
		private ProgressDialog mProgressDialog;
		/**
		 * Set to 1 when posting throws; read in onPostExecute to pick the result text.
		 */
		int what = 0;

		protected void onPreExecute() {
			// Blocks the screen with a non-cancellable dialog while the post runs.
			mProgressDialog = ProgressDialog.show(BlockingCategory.this, "",
					getResources().getString(R.string.twitterPosting), true);
			mProgressDialog.setCancelable(false);

			mProgressDialog.show();

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		protected Long doInBackground(String... str) {
			final String message = str[0];

			try {
				// The tweet is the message, a newline, then the static twitPage text.
				TwitterUtility.updateStatus(message + "\n"
						+ TwitterUtility.twitPage);

			} catch (Exception e) {
				what = 1;
			}

			return null;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
		 */
		protected void onProgressUpdate(Integer... progress) {

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		protected void onPostExecute(Long result) {
			// Closes the dialog, reports success or failure, then advances the queue.
			mProgressDialog.cancel();
			String s = (what == 0) ? "Successfully Posted to Twitter"
					: "Post to Twitter failed";
			alerMessage(s);
			// Clears the resume flag so onResume does not also advance the queue.
			isQueue = false;
			processQueue();

		}

	}

	/**
	 * Twit message.
	 * 
	 * @param message
	 *            the message
	 */
	private void twitMessage(String message) {

		// The token is checked again on a fresh TwitterUtility before the posting task starts.
		twitterApp = new TwitterUtility(this);

		if (twitterApp.hasAccessToken()) {
			new TwitMessage().execute(message);
		} else {
			Toast.makeText(this, "please logged in ", Toast.LENGTH_LONG).show();
		}
	}

}
