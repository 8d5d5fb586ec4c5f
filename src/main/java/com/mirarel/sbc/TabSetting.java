/*
 * Settings tab: shows blocked-call counters, a country spinner, an update-option spinner and a
 * private-number checkbox, and sends the chosen settings to the server. Initialize looks the views
 * up through the activity during onActivityCreated. Each onResume restores the counters and
 * spinner positions from MyApplication preferences, and the spinners then report through
 * onItemSelected, which fills countryCode and updtOption. The edit button runs UserRegisterTask,
 * which registers while "active_stage" is "Exit" and otherwise updates the registered user. On
 * success the task saves the settings and deletes the community block list if the country changed.
 * loadCountData refreshes the counters and caches them for the next resume.
 */
package com.mirarel.sbc;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirarel.sbc.dbHandler.DbHandler;
import com.mirarel.sbc.utils.AlertDialogManager;
import com.mirarel.sbc.utils.ConnectionDetector;
import com.mirarel.sbc.utils.MyApplication;
import com.mirarel.sbc.utils.UserFunctions;
import com.nullwire.trace.ExceptionHandler;
import com.twitter.utility.LogDisplay;


import org.json.JSONObject;

public class TabSetting extends Fragment implements AdapterView.OnItemSelectedListener, View.OnClickListener {

	Spinner spinTabSetUpdt;
	Spinner spinTabSetCountry;
	TextView tvBlkCount;
	TextView tvBlkTdyCnt;
	ImageView btnTabSetFeedBack;
	ImageView btnTabSetPromote;
	ImageView btnTabSetEdit;
	ImageView btnTabSetUpdt;
	Boolean isInternetPresent;
	private ConnectionDetector cd;
	private AlertDialogManager adm;
	private boolean blockPrivateNumbers = false;
	private CheckBox cbBlockPrivate;
	/**
	 * Country code for the current spinner choice, filled by onItemSelected.
	 */
	String countryCode = "";
	/**
	 * Country code last loaded or saved; if it differs from countryCode after a successful save,
	 * the community block list is deleted.
	 */
	String oldCountryCode = "";
	/**
	 * Set on the update path of doInBackground and read in onPostExecute. It picks the failure
	 * message and decides whether the returned registered number is stored.
	 */
	private boolean isUserRegistered = false;
	private static final String TAG = "Phone call";

	private MyApplication myApp;

	/**
	 * Update option as a 1-based value (spinner position + 1); -1 until the spinner reports a
	 * selection.
	 */
	int updtOption;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = null;
		if (container != null) {
			try {
				view = inflater.inflate(R.layout.tab_setting, container, false);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// Initialize must run before loadSpinCountry because it assigns spinTabSetCountry.
		ExceptionHandler.register(getActivity(), getResources().getString(R.string.app_crash_handler));
		Initialize();
		loadSpinCountry();
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		setSavedData();
	}

	private void setSavedData() {

		try {

			// The counters come from the strings cached by loadCountData, not from the database.
			tvBlkTdyCnt.setText(myApp.getStrPreference("TotalBanish"));
			tvBlkCount.setText(myApp.getStrPreference("BlockCount"));
			// This local shadows the field, so only oldCountryCode is set here; the field is
			// filled by onItemSelected when the spinner reports its selection.
			String countryCode = myApp.getStrPreference("countryCode");
			oldCountryCode = countryCode;
			// listCountryCode is indexed in step with listCountryName, the spinner's items, so a
			// code's index is its spinner position.
			int pos = TabsFragmentActivity.listCountryCode.indexOf(countryCode);
			spinTabSetCountry.setSelection(pos);

			if (!myApp.getStrPreference("active_stage").equals("Exit")) {
				// The stored option is 1-based, so "2" selects spinner position 1; a non-numeric
				// value throws and is only printed.
				int updtOption = Integer.parseInt(myApp.getStrPreference("updtOption")) - 1;
				spinTabSetUpdt.setSelection(updtOption);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void loadSpinCountry() {
		try {
			// The spinner shows names; onItemSelected maps a position back to a code through
			// listCountryCode.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, TabsFragmentActivity.listCountryName);
			spinTabSetCountry.setAdapter(adapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void Initialize() {

		adm = new AlertDialogManager();
		myApp = (MyApplication) getActivity().getApplicationContext();
		cd = new ConnectionDetector(getActivity());
		// Views are found through the activity, so the fragment's layout must already be in the
		// activity's view tree at this point.
		spinTabSetUpdt = (Spinner) getActivity().findViewById(R.id.spinTabSetUpdt);
		spinTabSetUpdt.setOnItemSelectedListener(this);
		spinTabSetCountry = (Spinner) getActivity().findViewById(R.id.spinTabSetCountry);
		spinTabSetCountry.setOnItemSelectedListener(this);
		btnTabSetEdit = (ImageView) getActivity().findViewById(R.id.btnTabSetEdit);
		btnTabSetEdit.setOnClickListener(this);
		btnTabSetFeedBack = (ImageView) getActivity().findViewById(R.id.btnTabSetFeedBack);
		btnTabSetFeedBack.setOnClickListener(this);
		btnTabSetPromote = (ImageView) getActivity().findViewById(R.id.btnTabSetPromote);
		btnTabSetPromote.setOnClickListener(this);
		btnTabSetUpdt = (ImageView) getActivity().findViewById(R.id.btnTabSetUpdt);
		btnTabSetUpdt.setOnClickListener(this);
		tvBlkCount = (TextView) getActivity().findViewById(R.id.tvBlkCount);
		tvBlkTdyCnt = (TextView) getActivity().findViewById(R.id.tvBlkTdyCnt);
		cbBlockPrivate = (CheckBox) getActivity().findViewById(R.id.cbBlockPrivate);
		// The saved state is applied before the listener is attached, so this initial set does not
		// write the preference back.
		cbBlockPrivate.setChecked(myApp.getBooleanPreference("block_private"));
		cbBlockPrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.e("checked - ", " " + isChecked);
				myApp.setBooleanPreference("block_private", isChecked);
			}
		});
		updtOption = -1;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, TabsFragmentActivity.listUpdateOption);
		spinTabSetUpdt.setAdapter(adapter);

		// Stage "Exit" gets the register look; onPostExecute switches to the save look after a
		// successful first registration.
		if (myApp.getStrPreference("active_stage").equals("Exit")) {
			btnTabSetEdit.setBackgroundResource(R.drawable.register_button_selector);
		} else {
			btnTabSetEdit.setBackgroundResource(R.drawable.save_large_button_selector);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try {
			// Both spinners share this listener, so the parent's id decides which field is
			// updated.
			switch (parent.getId()) {
			case R.id.spinTabSetCountry:
				countryCode = TabsFragmentActivity.listCountryCode.get(position);
				break;
			case R.id.spinTabSetUpdt:
				// Stored 1-based: position 0 gives 1, matching the minus one in setSavedData.
				updtOption = position + 1;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnTabSetUpdt:
			loadCountData();
			break;
		case R.id.btnTabSetFeedBack:

			// Feedback and promote both require connectivity and send a plain-text ACTION_SEND to
			// the same resource address through a chooser; only the subject and body differ.
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {
				Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

				emailIntent.setType("text/plain");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getString(R.string.promote_email_id) });
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_subject));
				emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.email_body));

				startActivity(Intent.createChooser(emailIntent, "Send mail..."));
			} else {
				adm.showAlertDialog(getActivity(), getResources().getString(R.string.client_app_name), getResources().getString(R.string.ErrorNoInternet),
						true);
			}
			break;
		case R.id.btnTabSetPromote:
			isInternetPresent = cd.isConnectingToInternet();
			if (isInternetPresent) {

				Intent promoteIntent = new Intent(android.content.Intent.ACTION_SEND);

				promoteIntent.setType("text/plain");
				promoteIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getString(R.string.promote_email_id) });
				promoteIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.PromoteHeading));
				promoteIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.PromoteFirstMsg));

				startActivity(Intent.createChooser(promoteIntent, "Send mail..."));
			} else {
				adm.showAlertDialog(getActivity(), getResources().getString(R.string.client_app_name), getResources().getString(R.string.ErrorNoInternet),
						true);
			}

			break;
		case R.id.btnTabSetEdit:
			// A spinner with no laid-out item view has no children, so saving is refused until
			// both spinners show a selection.
			if (spinTabSetUpdt.getChildCount() > 0 && spinTabSetCountry.getChildCount() > 0) {

				ConnectionDetector cd = new ConnectionDetector(getActivity());
				Boolean isInternetPresent = cd.isConnectingToInternet();
				if (isInternetPresent) {
					UserRegisterTask userRegisterTask = new UserRegisterTask(getActivity());
					userRegisterTask.execute();
				} else {
					adm.showAlertDialog(getActivity(), getResources().getString(R.string.client_app_name), getResources().getString(R.string.ErrorNoInternet),
							true);
				}

			} else {
				adm.showAlertDialog(getActivity(), getResources().getString(R.string.client_app_name), getResources().getString(R.string.ErrorInvalidSelect),
						true);
			}
			break;
		}
	}

	private class UserRegisterTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Built with the fragment's activity when the task is constructed; it is shown in
		 * onPreExecute on the UI thread.
		 */
		private final ProgressDialog dialog = new ProgressDialog(getActivity());
		private Context myCtx;

		public UserRegisterTask(Context ctx) {
			myCtx = ctx;
		}

		// can use UI thread here
		protected void onPreExecute() {
			dialog.setMessage("Update Setting In progress...");
			dialog.setCancelable(false);
			dialog.show();
		}

		// automatically done on worker thread (separate from UI thread)
		protected Boolean doInBackground(final Void... args) {
			try {
				JSONObject jsonObj = null;
				// First registration saves the choices to preferences before calling
				// sendRegisterData, which takes no arguments.
				if (myApp.getStrPreference("active_stage").equals("Exit")) {
					myApp.setStrPreference("countryName", spinTabSetCountry.getSelectedItem().toString());
					myApp.setStrPreference("countryCode", countryCode);
					myApp.setStrPreference("updtOption", String.valueOf(updtOption));
					UserFunctions userFunction = new UserFunctions(myCtx);
					jsonObj = userFunction.sendRegisterData();
				} else {
					// Updates need a stored registered number; without one the task fails at once
					// and onPostExecute shows UserNotRegistered.
					if (myApp.getStrPreference("RegisteredNumber").equalsIgnoreCase("")) {
						isUserRegistered = false;
						return false;
					} else {
						isUserRegistered = true;
						UserFunctions userFunction = new UserFunctions(myCtx);
						jsonObj = userFunction.updateUserData(spinTabSetCountry.getSelectedItem().toString(), String.valueOf(updtOption));
					}
				}
				// Succeeds only when "success" parses to 1. A missing key, a non-numeric value or
				// a null response throws into the catch and yields false.
				if (jsonObj.getString("success") != null) {
					String res = jsonObj.getString("success");
					if (Integer.parseInt(res) == 1) {
						if (!isUserRegistered)
							myApp.setStrPreference("RegisteredNumber", jsonObj.getString("registeredphonenumber"));
						return true;
					} else {
						return false;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			return false;
		}

		// can use UI thread here
		protected void onPostExecute(final Boolean success) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (success) {
				if (myApp.getStrPreference("active_stage").equals("Exit")) {
					// A number already starting with + is kept; otherwise the selected countryCode
					// is prepended to it as stored.
					if (!myApp.getStrPreference("MobileNumber").startsWith("+")) {
						String strno = countryCode + myApp.getStrPreference("MobileNumber");
						myApp.setStrPreference("MobileNumber", strno);
					}

					// Leaving "Exit" sends later saves down the update path in doInBackground.
					myApp.setStrPreference("active_stage", "FirstTime");
					btnTabSetEdit.setBackgroundResource(R.drawable.save_large_button_selector);

				}
				myApp.setStrPreference("countryName", spinTabSetCountry.getSelectedItem().toString());
				myApp.setStrPreference("countryCode", countryCode);
				myApp.setStrPreference("updtOption", String.valueOf(updtOption));

				// The community block list is dropped once per country change; oldCountryCode
				// moves on, so a repeat save with the same country keeps the list.
				if (!oldCountryCode.equals(countryCode)) {
					DbHandler dbH = DbHandler.getInstance(myCtx);
					dbH.deleteBlackListForCommunity();
					oldCountryCode = countryCode;
				}
				// The stored sync date is emptied after every successful save, on either path.
				myApp.setStrPreference("lastsynchdate", "");
				LogDisplay.Log(TAG, "QA : " + myApp.getStrPreference("lastsynchdate"));
				// The settings above are kept even when the screen was left meanwhile; the alert
				// is shown only while the fragment is still attached.
				if (isAdded())
					adm.showAlertDialog(getActivity(), getResources().getString(R.string.client_app_name), getResources().getString(R.string.UserSettingUpdated),
						true);
			} else if (isAdded()) {
				// isUserRegistered true means the server rejected an update; false means no
				// registered number was stored.
				if (isUserRegistered)
					adm.showAlertDialog(getActivity(), getResources().getString(R.string.client_app_name), getResources().getString(R.string.UserSettingError),
							true);
				else
					adm.showAlertDialog(getActivity(), getResources().getString(R.string.client_app_name), getResources().getString(R.string.UserNotRegistered),
							true);
			}

		}
	}

	/**
	 * Shows the database count for an empty argument and the long preference "totalBlkCount", then
	 * caches both as strings for setSavedData. getBlockedCount is queried twice, once for display
	 * and once for the cache.
	 */
	private void loadCountData() {
		DbHandler dbH = DbHandler.getInstance(getActivity());
		tvBlkTdyCnt.setText(String.valueOf(dbH.getBlockedCount("")));
		Long logCountAll = myApp.getLongPreference("totalBlkCount");

		tvBlkCount.setText(String.valueOf(logCountAll));

		myApp.setStrPreference("TotalBanish", String.valueOf(dbH.getBlockedCount("")));
		myApp.setStrPreference("BlockCount", String.valueOf(logCountAll));
		adm.showAlertDialog(getActivity(), getResources().getString(R.string.client_app_name), getResources().getString(R.string.CounterUpdtInfo), true);
	}
}
