/*
 * Lets the user pick a country and an update option, then registers the stored phone number with a
 * server, or skip registration by picking a default country. Country names and codes are loaded
 * from the local database as two parallel lists, and a spinner position indexes both. Save writes
 * the choices to application preferences and starts UserCheckClass. If the server reports the
 * number as already registered, a confirm dialog can send a mail and re-register; otherwise
 * UserRegisterTask registers it. Each successful path, including skip, ends in SendWhiteListTask,
 * which opens HomeScreen and finishes this activity.
 */
package com.mirarel.sbc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.mirarel.sbc.dbHandler.DbHandler;
import com.mirarel.sbc.utils.AlertDialogManager;
import com.mirarel.sbc.utils.ConnectionDetector;
import com.mirarel.sbc.utils.Mail;
import com.mirarel.sbc.utils.MyApplication;
import com.mirarel.sbc.utils.UserFunctions;
import com.nullwire.trace.ExceptionHandler;
import com.twitter.utility.LogDisplay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both spinners report to the single onItemSelected and both image buttons to the single onClick,
 * and each method switches on the view id to tell them apart.
 */
public class RegisterScreen extends Activity implements
		AdapterView.OnItemSelectedListener, View.OnClickListener {
	private Spinner spinCountry, spinUpdt;
	/**
	 * Kept in step with listCountryCode: the name at index i belongs to the code at index i, and
	 * the spinner position is used as that index.
	 */
	private List<String> listCountryName;
	private List<String> listUpdateOption;
	private List<String> listCountryCode;
	private String countryCode, countryName, strno;
	/**
	 * Holds -1 until the update spinner reports a selection, then position + 1, so 1 to 3.
	 */
	private int updtOption;
	private ImageView btnSave, btnExit;
	private MyApplication myApp;
	private AlertDialogManager adm;
	private static final String TAG = "Phone call";
	private CheckBox cbBlockPrivate;
	private Boolean isInternetPresent;
	private ConnectionDetector cd;
	TextView txtRegisterMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Get Thread Captured errors
		ExceptionHandler.register(this, getResources().getString(
				R.string.app_crash_handler));
		setContentView(R.layout.register_screen);
		// Initialize must run first because loadSpinCountry sets the adapter on the spinCountry
		// field that Initialize looks up.
		Initialize();
		loadSpinCountry();
	}

	private void Initialize() {
		// Any exception here is only printed, so a failed lookup leaves the later fields null and
		// the screen still opens.
		try {
			myApp = (MyApplication) getApplication();
			adm = new AlertDialogManager();

			cbBlockPrivate = (CheckBox) findViewById(R.id.cbBlockPrivate);
			// The box starts from the stored preference, and the listener writes each toggle back
			// at once, independent of Save.
			cbBlockPrivate.setChecked(myApp
					.getBooleanPreference("block_private"));
			cbBlockPrivate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					Log.e("checked - ", " " + isChecked);
					myApp.setBooleanPreference("block_private", isChecked);
				}
			});

			cd = new ConnectionDetector(getApplicationContext());
			txtRegisterMsg = (TextView) findViewById(R.id.txtRegisterMsg);
			spinCountry = (Spinner) findViewById(R.id.spinCountry);
			spinCountry.setOnItemSelectedListener(this);
			spinUpdt = (Spinner) findViewById(R.id.spinUpdt);
			spinUpdt.setOnItemSelectedListener(this);

			btnSave = (ImageView) findViewById(R.id.btnSave);
			btnSave.setOnClickListener(this);
			btnExit = (ImageView) findViewById(R.id.btnExit);
			btnExit.setOnClickListener(this);

			// The order of these entries fixes the stored numbering: Daily is 1, Automatically is
			// 2 and Ask for Update is 3.
			listUpdateOption = new ArrayList<String>();
			listUpdateOption.add("Daily");
			listUpdateOption.add("Automatically");
			listUpdateOption.add("Ask for Update");
			updtOption = -1;
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.spinner_item, listUpdateOption);
			spinUpdt.setAdapter(adapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadSpinCountry() {
		try {
			DbHandler dbH = DbHandler.getInstance(this);
			// getAllCountry returns two lists: index 0 holds names for display and index 1 holds
			// the matching codes.
			ArrayList<List<String>> lables = dbH.getAllCountry();
			listCountryCode = lables.get(1);
			listCountryName = lables.get(0);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					R.layout.spinner_item, listCountryName);
			spinCountry.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shown when UserCheckClass finds the number already registered. The "Go Back" button only
	 * closes the dialog. "Continue" reads the checkbox at press time, starts sendEmail if it is
	 * ticked, and starts UserReRegister without waiting for the mail.
	 */
	private void checkBoxWithButton() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		LayoutInflater adbInflater = LayoutInflater.from(this);
		View checkboxLayout = adbInflater.inflate(R.layout.checkbox, null);
		final CheckBox cbSendMail = (CheckBox) checkboxLayout
				.findViewById(R.id.skip);
		adb.setView(checkboxLayout);
		adb.setTitle(getResources().getString(R.string.client_app_name));
		adb.setMessage(Html
				.fromHtml("This phone number is already registered with"
						+ getResources().getString(R.string.client_app_name)
						+ ". <br>Would you like to continue ?"));
		adb.setPositiveButton("Go Back", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
			}
		});
		adb.setNegativeButton("Continue",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						if (cbSendMail.isChecked()) {
							new sendEmail().execute();
						}
						new UserReRegister(RegisterScreen.this).execute();
					}
				});
		adb.show();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.spinCountry:
			countryName = parent.getItemAtPosition(position).toString();
			LogDisplay.Log(TAG, "RegisterScreen -spinCountry-Item : "
					+ countryName);
			// The code comes from the same position in the parallel list; picking position 3 sets
			// the name at names[3] and the code at codes[3].
			countryCode = listCountryCode.get(position);
			LogDisplay.Log(TAG, "RegisterScreen -spinCountry-Value : "
					+ countryCode);
			break;
		case R.id.spinUpdt:
			// Picking "Automatically" at position 1 stores 2.
			updtOption = position + 1;
			break;
		default:
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSave:
			// A spinner showing no child views counts as no valid selection, for example when the
			// country list is empty, and the ErrorInvalidSelect alert is shown instead.
			if (spinCountry.getChildCount() > 0
					&& spinUpdt.getChildCount() > 0) {

				ConnectionDetector cd = new ConnectionDetector(
						getApplicationContext());

				Boolean isInternetPresent = cd.isConnectingToInternet();

				if (isInternetPresent) {
					// Selections are saved before the server calls so the registration tasks can
					// read them from preferences; active_stage is cleared here and set to
					// "FirstTime" only after a successful registration.
					myApp.setStrPreference("countryName", countryName);
					myApp.setStrPreference("countryCode", countryCode);
					myApp.setStrPreference("updtOption",
							String.valueOf(updtOption));
					myApp.setStrPreference("active_stage", "");
					new UserCheckClass(this).execute();

				} else {
					adm.showAlertDialog(
							this,
							getResources().getString(
									R.string.client_app_name),
							getResources().getString(R.string.ErrorNoInternet),
							true);
				}
			} else {
				adm.showAlertDialog(
						this,
						getResources().getString(R.string.client_app_name),
						getResources().getString(R.string.ErrorInvalidSelect),
						true);
			}
			break;
		case R.id.btnExit:
			// Confirming the skip does not leave directly: YES opens the default country picker,
			// and NO just cancels the dialog.
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			// Setting Dialog Title
			alertDialog.setTitle("Confirm Skip...");

			// Setting Dialog Message
			alertDialog
					.setMessage("Are you sure, you want to continue without registration ?");

			// Setting Icon to Dialog
			alertDialog.setIcon(R.drawable.fail);

			// Setting Positive "Yes" Button
			alertDialog.setPositiveButton("YES",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							selectDefaultCountry();
						}
					});

			// Setting Negative "NO" Button
			alertDialog.setNegativeButton("NO",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});

			// Showing Alert Message
			alertDialog.show();

			break;
		default:
			break;
		}
	}

	/**
	 * The chosen row index is looked up in listCountryCode, so it depends on the lists still being
	 * parallel. Only the code is saved, not the name. updtOption is forced to "2" (Automatically)
	 * and active_stage to "Exit" before the white list task moves on to HomeScreen.
	 */
	protected void selectDefaultCountry() {
		try {
			ListAdapter adapter = new ArrayAdapter<String>(this,
					R.layout.spinner_item, listCountryName);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Please select default country");
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					String countryCode = listCountryCode.get(item);
					myApp.setStrPreference("countryCode", countryCode);
					myApp.setStrPreference("updtOption", "2");
					myApp.setStrPreference("active_stage", "Exit");
					new SendWhiteListTask(RegisterScreen.this).execute();
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Fetches the country list and fills the country spinner
	private class CountryListTask extends AsyncTask<Void, Void, List<String>> {
		private final ProgressDialog dialog = new ProgressDialog(
				RegisterScreen.this);
		private Context myCtx;

		public CountryListTask(Context ctx) {
			myCtx = ctx;
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Fetching Country list...");
			dialog.setCancelable(false);
			dialog.show();
		}

		/**
		 * Both lists are replaced before the request, so a failed fetch returns an empty list and
		 * onPostExecute shows the connection error. The whole array goes to syncCountryList, but
		 * only entries whose state is "1" are added to the spinner lists.
		 */
		@Override
		protected List<String> doInBackground(Void... params) {
			try {
				listCountryName = new ArrayList<String>();
				listCountryCode = new ArrayList<String>();
				LogDisplay.Log(TAG, "MyAsyncTask -Start : ");

				UserFunctions userFunction = new UserFunctions(myCtx);
				JSONObject jsonObj = userFunction.getCountryList();
				LogDisplay.Log(TAG, "MyAsyncTask -Result : "
						+ jsonObj.toString());

				// check for success tag
				try {
					// With org.json, getString throws on a missing key; the inner catch then
					// prints it and the lists stay as far as they were filled.
					if (jsonObj.getString("success") != null) {
						String res = jsonObj.getString("success");
						if (Integer.parseInt(res) == 1) {
							// store the fetched list in the database
							JSONArray jsonArr = jsonObj.getJSONArray("result");
							DbHandler dbH = DbHandler.getInstance(myCtx);
							dbH.syncCountryList(jsonArr);
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject objCountry = jsonArr
										.getJSONObject(i);
								if (objCountry.getString("state")
										.equalsIgnoreCase("1")) {
									listCountryName.add(objCountry
											.getString("name"));
									listCountryCode.add(objCountry
											.getString("isdcode"));
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
			}
			return listCountryName;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 **/
		protected void onPostExecute(final List<String> result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// An empty result shows ErrorInConnection and leaves the spinner's current adapter in
			// place.
			if (result.size() < 1) {
				adm.showAlertDialog(
						RegisterScreen.this,
						getResources().getString(R.string.client_app_name),
						getResources().getString(R.string.ErrorInConnection),
						true);
			} else {
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						RegisterScreen.this, R.layout.spinner_item, result);
				spinCountry.setAdapter(adapter);
			}
		}
	}

	// Sends the white list, then opens the home screen
	private class SendWhiteListTask extends AsyncTask<Void, Void, Void> {
		private final ProgressDialog dialog = new ProgressDialog(
				RegisterScreen.this);
		private Context myCtx;

		public SendWhiteListTask(Context ctx) {
			myCtx = ctx;
		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage("Loading...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				UserFunctions userFunction = new UserFunctions(myCtx);
				// Failures are only printed, so onPostExecute still moves on to HomeScreen.
				userFunction.whiteListManager();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 **/
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// If countryCode is "+44" and MobileNumber is "7700900123", the stored number becomes
			// "+447700900123"; a number already starting with "+" is left as is.
			strno = myApp.getStrPreference("MobileNumber");
			// prefix the number with the country code if it has none
			if (!strno.startsWith("+")) {
				strno = myApp.getStrPreference("countryCode")
						+ myApp.getStrPreference("MobileNumber");
				myApp.setStrPreference("MobileNumber", strno);
			}
			Intent i = new Intent(RegisterScreen.this, HomeScreen.class);
			startActivity(i);
			// Finishing removes this screen from the back stack, so Back from HomeScreen does not
			// return here.
			finish();
		}
	}

	// Checks whether the number is already registered

	private class UserCheckClass extends AsyncTask<Void, Void, Boolean> {
		private final ProgressDialog dialog = new ProgressDialog(
				RegisterScreen.this);
		private Context myCtx;

		public UserCheckClass(Context ctx) {
			myCtx = ctx;

		}

		@Override
		protected void onPreExecute() {
		}

		/**
		 * A success value of 0 means the number is already known: oldphonenumber is saved as
		 * RegisteredNumber and true is returned. Any other value, a missing key or any exception
		 * returns false, and onPostExecute then tries a fresh registration.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				UserFunctions userFunction = new UserFunctions(myCtx);
				JSONObject jsonObj = userFunction.checkUserData();
				LogDisplay.Log(TAG, "MyAsyncTask -Result : "
						+ jsonObj.toString());

				// check for success tag
				if (jsonObj.getString("success") != null) {
					String res = jsonObj.getString("success");

					if (Integer.parseInt(res) == 0) {
						// number is already registered
						myApp.setStrPreference("RegisteredNumber",
								jsonObj.getString("oldphonenumber"));
						return true;
					} else {
						return false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * True leads to the re-register confirmation dialog, false starts UserRegisterTask.
		 */
		protected void onPostExecute(Boolean result) {
			if (result) {
				checkBoxWithButton();
			} else {
				new UserRegisterTask(RegisterScreen.this).execute();
			}

		}
	}

	/**
	 * Runs without a progress dialog, and nothing waits for its result; a failure is only logged.
	 */
	private class sendEmail extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Mail objMail = new Mail();

				// Sends the country name last chosen on the spinner and the stored mobile number.
				objMail.send(countryName,
						myApp.getStrPreference("MobileNumber"));
			} catch (Exception e) {
				Log.e("SendMail", e.getMessage(), e);
			}
			return null;
		}

	}

	// Registers an already registered number again

	private class UserReRegister extends AsyncTask<Void, Void, Boolean> {
		private final ProgressDialog dialog = new ProgressDialog(
				RegisterScreen.this);
		private Context myCtx;

		public UserReRegister(Context ctx) {
			myCtx = ctx;

		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.txt_registration_in_progress));
			dialog.setCancelable(false);
			dialog.show();
		}

		/**
		 * Only a success value of 1 counts as registered and saves registeredphonenumber as
		 * RegisteredNumber; any other value or any exception returns false.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				UserFunctions userFunction = new UserFunctions(myCtx);
				JSONObject jsonObj = userFunction.sendRegisterData();
				LogDisplay.Log(TAG, "MyAsyncTask -Result : "
						+ jsonObj.toString());

				// check for success tag
				if (jsonObj.getString("success") != null) {
					String res = jsonObj.getString("success");

					if (Integer.parseInt(res) == 1) {
						myApp.setStrPreference("RegisteredNumber",
								jsonObj.getString("registeredphonenumber"));
						return true;
					} else {
						return false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 **/
		protected void onPostExecute(Boolean result) {
			// On success, active_stage is set to "FirstTime" before the white list task runs. On
			// failure, the error alert is shown and the user stays on this screen and can press
			// Save again.
			if (dialog.isShowing())
				dialog.dismiss();
			if (result) {
				myApp.setStrPreference("active_stage", "FirstTime");
				new SendWhiteListTask(RegisterScreen.this).execute();
			} else {
				adm.showAlertDialog(
						RegisterScreen.this,
						getResources().getString(R.string.client_app_name),
						getResources()
								.getString(R.string.ErrorInConnection),
						true);
			}

		}
	}

	/**
	 * Reached when UserCheckClass reports the number as new. It makes the same sendRegisterData
	 * call as UserReRegister and handles the result the same way.
	 */
	private class UserRegisterTask extends AsyncTask<Void, Void, Boolean> {
		private final ProgressDialog dialog = new ProgressDialog(
				RegisterScreen.this);
		private Context myCtx;

		public UserRegisterTask(Context ctx) {
			myCtx = ctx;

		}

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.txt_registration_in_progress));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				UserFunctions userFunction = new UserFunctions(myCtx);
				JSONObject jsonObj = userFunction.sendRegisterData();
				LogDisplay.Log(TAG, "MyAsyncTask -Result : "
						+ jsonObj.toString());

				// check for success tag
				if (jsonObj.getString("success") != null) {
					String res = jsonObj.getString("success");

					// A success value of 1 marks registration as done; any other value, including
					// 0, leads to the connection error alert.
					if (Integer.parseInt(res) == 1) {
						myApp.setStrPreference("RegisteredNumber",
								jsonObj.getString("registeredphonenumber"));
						return true;
					} else {
						return false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 **/
		protected void onPostExecute(Boolean result) {
			if (dialog.isShowing())
				dialog.dismiss();
			// Success chains into SendWhiteListTask, which prefixes the number and opens
			// HomeScreen.
			if (result) {
				myApp.setStrPreference("active_stage", "FirstTime");
				new SendWhiteListTask(RegisterScreen.this).execute();
			} else {
				adm.showAlertDialog(
						RegisterScreen.this,
						getResources().getString(R.string.client_app_name),
						getResources()
								.getString(R.string.ErrorInConnection),
						true);
			}

		}
	}
}
