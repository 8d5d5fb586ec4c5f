/*
 * Lets the user pick phone numbers to block from three sources: the newest call or received
 * message, a list merged from the device call log and SMS inbox, or a typed number with a country
 * prefix chosen in a spinner. onActivityCreated starts GetCallLog, which reads both providers off
 * the UI thread, sorts the rows newest first, saves them serialized in the "logCall" preference
 * and binds them to a LazyAdapter; onResume and the call-log cancel button reload the list from
 * that saved copy. Tapping rows records picks in blkNumbers, and the block buttons go through
 * showBlokOption, which hands name/number maps to MyApplication and opens BlockingCategory.
 * countryCode is shared by the spinner listener, typed-number validation and number normalisation.
 */
package com.mirarel.sbc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.mirarel.sbc.dbHandler.DbHandler;
import com.mirarel.sbc.utils.AlertDialogManager;
import com.mirarel.sbc.utils.MyApplication;
import com.mirarel.sbc.utils.ObjectSerializer;
import com.mirarel.sbc.utils.UserFunctions;
import com.nullwire.trace.ExceptionHandler;
import com.twitter.utility.LogDisplay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TabDefault extends Fragment implements View.OnClickListener,
AdapterView.OnItemSelectedListener {
	
	/**
	 * Keys of each row map in the merged list; DATE_SORT holds epoch-millisecond text used for
	 * ordering and IS_CHECKED the adapter's selection flag.
	 */
	public static final String DATE_SORT = "dateSort";
	public static final String IS_CHECKED = "ischecled";
	public static final String KEY_LOG_NUM = "num";
	public static final String KEY_CALL_TYPE = "type";
	public static final String KEY_LOG_NAME = "name";
	String regexStr = "^[0-9]";

	LinearLayout mParentView;
	Button btnLastCall;
	Button btnCallLog;
	Button btnEnterNumber;
	RelativeLayout pnlCallLog;
	LinearLayout pnlLastCall;
	LinearLayout pnlEnterNum;
	ImageView btnClBlock;
	ImageView btnClCancel;
	ImageView btnLcBlock;
	ImageView btnLcCancel;
	ImageView btnEnBlock;
	ImageView btnEnCancel;
	TextView tvLastCallNumber;
	TextView tvLastCallName;
	EditText etEnPhNum;
	private int chkCounter;
	/**
	 * Prefix currently chosen in the spinner; it stays empty until onItemSelected first runs, and
	 * it is prepended to typed numbers and compared against input to reject a bare prefix.
	 */
	String countryCode = "";
	/**
	 * Set on the worker thread from the newest merged row, then copied into the last-call views by
	 * onPostExecute and again by onResume.
	 */
	String lastCallName;
	String lastCallNumber;
	CheckBox chkBlk;
	StringBuffer sb;
	Spinner spinnnr;
	ListView allLogCall;
	TextView rowName;
	TextView rowNum;
	TextView emptyResults;
	ArrayList<String> callLogList;
	/**
	 * Scratch map shared by the row click handler and showBlokOption; each use assigns a new
	 * instance, so maps already stored in blkNumbers are not altered later.
	 */
	HashMap<String, String> map;
	LazyAdapter adapter;
	/**
	 * List position to {blkName, blkNum} for rows picked for blocking; recreated empty on every
	 * resume and on cancel, and its size decides whether the block/cancel bar shows.
	 */
	HashMap<Integer, HashMap<String, String>> blkNumbers;
	private static final String TAG = "Phone call";
	private AlertDialogManager adm;
	Animation animFadeOut, animFadeIn;
	LinearLayout rlCallLog;
	protected MyApplication myApp;
	ArrayList<HashMap<String, String>> logResult;
	boolean blkConfirm = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no container there is nowhere to attach the view, so nothing is inflated and the
		// view fields stay unset.
		if (container == null) {
			return null;
		}
		// Any failure while looking up views is only logged, so whatever layout was inflated is
		// still returned.
		try {
			animFadeOut = AnimationUtils.loadAnimation(getActivity(),
					android.R.anim.fade_out);
			animFadeIn = AnimationUtils.loadAnimation(getActivity(),
					android.R.anim.fade_in);
			// attachToRoot is false because the fragment framework adds the returned view to the
			// container itself.
			mParentView = (LinearLayout) inflater.inflate(
					R.layout.tab_default, container, false);

			pnlLastCall = (LinearLayout) mParentView
					.findViewById(R.id.pnlLastCall);
			pnlCallLog = (RelativeLayout) mParentView
					.findViewById(R.id.pnlCallLog);
			rlCallLog = (LinearLayout) mParentView.findViewById(R.id.rlCallLog);
			pnlEnterNum = (LinearLayout) mParentView
					.findViewById(R.id.pnlEnterNum);
			etEnPhNum = (EditText) mParentView.findViewById(R.id.etEnPhNum);
			btnLastCall = (Button) mParentView.findViewById(R.id.btnLastCall);
			btnLastCall.setOnClickListener(TabDefault.this);
			btnCallLog = (Button) mParentView.findViewById(R.id.btnCallLog);
			btnCallLog.setOnClickListener(TabDefault.this);
			btnEnterNumber = (Button) mParentView
					.findViewById(R.id.btnEnterNumber);
			btnEnterNumber.setOnClickListener(TabDefault.this);
			btnClBlock = (ImageView) mParentView.findViewById(R.id.btnClBlock);
			btnClBlock.setOnClickListener(this);
			btnClCancel = (ImageView) mParentView
					.findViewById(R.id.btnClCancel);
			btnClCancel.setOnClickListener(this);
			btnLcBlock = (ImageView) mParentView.findViewById(R.id.btnLcBlock);
			btnLcBlock.setOnClickListener(this);
			btnLcCancel = (ImageView) mParentView
					.findViewById(R.id.btnLcCancel);
			btnLcCancel.setOnClickListener(this);
			btnEnBlock = (ImageView) mParentView.findViewById(R.id.btnEnBlock);
			btnEnBlock.setOnClickListener(this);
			btnEnCancel = (ImageView) mParentView
					.findViewById(R.id.btnEnCancel);
			btnEnCancel.setOnClickListener(this);
			tvLastCallNumber = (TextView) mParentView
					.findViewById(R.id.tvLastCallNumber);
			tvLastCallNumber.setOnClickListener(this);
			tvLastCallName = (TextView) mParentView
					.findViewById(R.id.tvLastCallName);
			spinnnr = (Spinner) mParentView.findViewById(R.id.spinner);
			spinnnr.setOnItemSelectedListener(TabDefault.this);
			allLogCall = (ListView) mParentView.findViewById(R.id.list);
			emptyResults = (TextView) mParentView
					.findViewById(R.id.emptyResults);
			allLogCall
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							// The row's visible name and number form the candidate map, which is
							// compared by value, not identity, against maps already picked.
							rowName = (TextView) v.findViewById(R.id.rowName);
							rowNum = (TextView) v.findViewById(R.id.rowNum);
							map = new HashMap<String, String>();
							map.put("blkName", rowName.getText().toString());
							map.put("blkNum", rowNum.getText().toString());
							// An equal map picked at this same position means the tap deselects
							// it; an equal map picked at another position (the same text on two
							// rows, such as a call and an SMS) forces this row unchecked and shows
							// a toast; otherwise the map is stored under this position and
							// checked.
							if (blkNumbers.containsValue(map)) {
								if (blkNumbers.containsValue(map)
										&& blkNumbers.containsKey(position)) {
									blkNumbers.remove(position);
									adapter.setCheckState(position,
											UserFunctions.ITEM_UN_SELECTED);
								} else {
									adapter.setCheckState(position,
											UserFunctions.ITEM_UN_SELECTED);
									Toast.makeText(getActivity(),
											"This number is already selected.",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								blkNumbers.put(position, map);
								adapter.setCheckState(position,
										UserFunctions.ITEM_SELECTED);
							}
							// Each toggle re-checks whether any pick remains, which shows or hides
							// the block/cancel bar.
							hideShowBlockCancelLayout();
						}
					});

		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
		return mParentView;
	}
	
	/**
	 * Fades the call-log block/cancel bar in only when it is not already visible, so further picks
	 * don't replay the animation; with no picks left the bar is hidden.
	 */
	private void hideShowBlockCancelLayout() {
		if (blkNumbers.size() > 0) {
			if(rlCallLog.getVisibility() != View.VISIBLE){
				rlCallLog.startAnimation(animFadeIn);
				rlCallLog.setVisibility(View.VISIBLE);
			}
		} else {
			rlCallLog.setAnimation(animFadeOut);
			rlCallLog.setVisibility(View.GONE);
		}
	}

	
	//default tab activity created
	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		try {
			adm = new AlertDialogManager();
			ExceptionHandler.register(getActivity(),
					getResources().getString(R.string.app_crash_handler));
			myApp = (MyApplication) getActivity().getApplicationContext();
			// All panels and the block/cancel bar start collapsed until a header button opens one.
			pnlLastCall.setVisibility(View.GONE);
			pnlCallLog.setVisibility(View.GONE);
			pnlEnterNum.setVisibility(View.GONE);
			rlCallLog.setVisibility(View.GONE);
			// The spinner needs its adapter before onResume calls setSelection on it.
			loadSpinnerData();
			// The providers are queried once per created view; later resumes reuse the serialized
			// copy instead of querying again.
			new GetCallLog().execute();
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		chkCounter = 0;
		// Resuming drops any picks, matching the refresh below that shows every row unchecked.
		blkNumbers = new HashMap<Integer, HashMap<String, String>>();
		// Clearing the field first means the onItemSelected call that a new selection triggers
		// takes its empty-text branch and fills in just the prefix.
		etEnPhNum.setText("");
		String strCountryCode = myApp
				.getStrPreference("countryCode");
		// Spinner index i lines up with index i of listCountryCode, so the saved code's index is
		// the spinner position.
		int pos = TabsFragmentActivity.listCountryCode
				.indexOf(strCountryCode);
		spinnnr.setSelection(pos);
				
		
		btnLastCall.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bt_block_lastcall_normal));
		btnCallLog.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.bt_block_number_normal));
		btnEnterNumber.setBackgroundDrawable(this.getResources().getDrawable(
				R.drawable.bt_enter_number_normal));
		// adapter is null until the first fetch finishes, so on the first resume the refresh is
		// skipped and onPostExecute fills the list and last-call views instead.
		if(adapter != null){
		try {
			logResult = new ArrayList<HashMap<String, String>>();
			String str = myApp.getStrPreference("logCall");
			// The deserialized maps still carry the unselected IS_CHECKED value saved at fetch
			// time, which clears any ticks shown in the list.
			logResult = (ArrayList<HashMap<String, String>>) ObjectSerializer
					.deserialize(str);
			adapter.updateResults(logResult);
		} catch (Exception e) {
			e.printStackTrace();
		}
		pnlLastCall.setVisibility(View.GONE);
		pnlCallLog.setVisibility(View.GONE);
		pnlEnterNum.setVisibility(View.GONE);
		rlCallLog.setVisibility(View.GONE);
		tvLastCallName.setText(lastCallName);
		tvLastCallNumber.setText(lastCallNumber);
		}
	}

	// load spinner data
	private void loadSpinnerData() {
		// Country names are shown in the same order as listCountryCode, which onItemSelected and
		// onResume depend on when mapping a position to a code.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.spinner_item, TabsFragmentActivity.listCountryName);
		spinnnr.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		// The three header buttons act as an accordion: each toggles its own panel with a fade and
		// a selected background, and collapses the other two panels with their backgrounds reset.
		switch (v.getId()) {
		case R.id.btnLastCall:
			if (pnlLastCall.getVisibility() == View.VISIBLE) {
				pnlLastCall.startAnimation(animFadeOut);
				pnlLastCall.setVisibility(View.GONE);
				btnLastCall.setBackgroundDrawable(this.getResources()
						.getDrawable(R.drawable.bt_block_lastcall_normal));
			} else {
				pnlLastCall.startAnimation(animFadeIn);
				pnlLastCall.setVisibility(View.VISIBLE);
				btnLastCall.setBackgroundDrawable(this.getResources()
						.getDrawable(R.drawable.bt_block_lastcall_selected));
			}

			pnlCallLog.setVisibility(View.GONE);
			btnCallLog.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bt_block_number_normal));
			pnlEnterNum.setVisibility(View.GONE);
			btnEnterNumber.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.bt_enter_number_normal));
			break;

		case R.id.btnCallLog:
			if (pnlCallLog.getVisibility() == View.VISIBLE) {
				pnlCallLog.startAnimation(animFadeOut);
				pnlCallLog.setVisibility(View.GONE);
				btnCallLog.setBackgroundDrawable(this.getResources()
						.getDrawable(R.drawable.bt_block_number_normal));
			} else {
				pnlCallLog.startAnimation(animFadeIn);
				pnlCallLog.setVisibility(View.VISIBLE);
				btnCallLog.setBackgroundDrawable(this.getResources()
						.getDrawable(R.drawable.bt_block_number_selected));
			}
			pnlLastCall.setVisibility(View.GONE);
			btnLastCall.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bt_block_lastcall_normal));

			pnlEnterNum.setVisibility(View.GONE);
			btnEnterNumber.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.bt_enter_number_normal));

			break;

		case R.id.btnEnterNumber:
			if (pnlEnterNum.getVisibility() == View.VISIBLE) {
				pnlEnterNum.startAnimation(animFadeOut);
				pnlEnterNum.setVisibility(View.GONE);
				btnEnterNumber.setBackgroundDrawable(this.getResources()
						.getDrawable(R.drawable.bt_enter_number_normal));
			} else {
				pnlEnterNum.startAnimation(animFadeIn);
				pnlEnterNum.setVisibility(View.VISIBLE);
				btnEnterNumber.setBackgroundDrawable(this.getResources()
						.getDrawable(R.drawable.bt_enter_number_selected));
			}
			pnlLastCall.setVisibility(View.GONE);
			btnCallLog.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bt_block_number_normal));
			pnlCallLog.setVisibility(View.GONE);
			btnLastCall.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bt_block_lastcall_normal));

			break;

		case R.id.btnClBlock:
			// Option "1" blocks every row currently picked in the call-log list.
			showBlokOption("1");

			break;
		case R.id.btnClCancel:
			// Cancel clears all picks and reloads the saved list so every row shows unchecked,
			// then collapses the panels and the block/cancel bar.
			chkCounter = 0;
			blkNumbers = new HashMap<Integer, HashMap<String, String>>();
			try {
				logResult = new ArrayList<HashMap<String, String>>();
				String str = myApp.getStrPreference("logCall");
				logResult = (ArrayList<HashMap<String, String>>) ObjectSerializer
						.deserialize(str);
				adapter.updateResults(logResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			pnlCallLog.startAnimation(animFadeOut);
			pnlCallLog.setVisibility(View.GONE);
			btnCallLog.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bt_block_number_normal));
			pnlLastCall.setVisibility(View.GONE);
			pnlEnterNum.setVisibility(View.GONE);
			rlCallLog.setVisibility(View.GONE);

			break;
		case R.id.btnLcBlock:
			// The last-call number is empty when no call or message was found, because
			// onPostExecute fills it only for a non-empty result.
			if (!"".equals(tvLastCallNumber.getText().toString())) {
				showBlokOption("2");
			} else {
				adm.showAlertDialog(getActivity(), getResources()
						.getString(R.string.client_app_name),
						getResources().getString(R.string.EmptyCallLog), true);
			}
			break;
		case R.id.btnLcCancel:
			pnlLastCall.startAnimation(animFadeOut);
			pnlLastCall.setVisibility(View.GONE);
			pnlCallLog.setVisibility(View.GONE);
			pnlEnterNum.setVisibility(View.GONE);
			btnLastCall.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.bt_block_lastcall_normal));
			break;
		case R.id.btnEnCancel:
			pnlEnterNum.startAnimation(animFadeOut);
			pnlEnterNum.setVisibility(View.GONE);
			pnlLastCall.setVisibility(View.GONE);
			pnlCallLog.setVisibility(View.GONE);
			btnEnterNumber.setBackgroundDrawable(this.getResources()
					.getDrawable(R.drawable.bt_enter_number_normal));
			// The field is reset to the current prefix and the spinner moved back to the saved
			// country.
			etEnPhNum.setText(countryCode);
			String strCountryCode = myApp
					.getStrPreference("countryCode");
			int pos = TabsFragmentActivity.listCountryCode
					.indexOf(strCountryCode);
			spinnnr.setSelection(pos);
			break;

		case R.id.btnEnBlock:

			// Counts '0' characters so an all-zero entry can be detected; an empty entry also
			// counts as all zeros, since 0 equals its length.
			String numis = etEnPhNum.getText().toString().trim();
			int counter = 0;
			for (int i = 0; i < numis.length(); i++) {
				if (String.valueOf(numis.charAt(i)).equalsIgnoreCase("0")) {
					counter += 1;
				}
			}

			boolean containsOnlyZero = counter == numis.length() ? true : false;

			// Rejected cases, e.g. with countryCode "+1": "+1" equals the prefix; "+15551" has 6
			// characters and is too short; 16 or more characters is too long; "0000000" is all
			// zeros. So 7 to 15 characters, prefix included, pass.
			if ((numis.equalsIgnoreCase(countryCode))
					|| numis.length() <= 6
					|| numis.length() > 15
					|| containsOnlyZero) {
				adm.showAlertDialog(getActivity(), getResources()
						.getString(R.string.client_app_name),
						getResources().getString(R.string.ErrorValidNumber),
						true);
			} else {
				// Option "3" makes showBlokOption read and normalise the number from the text
				// field.
				showBlokOption("3");
			}
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		// Hides the soft keyboard from this fragment's window so it does not stay open while
		// another screen, such as BlockingCategory, is shown.
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		super.onPause();
	}

	/**
	 * Builds the merged list on a worker thread behind a non-cancelable progress dialog; any
	 * exception makes it return null, which onPostExecute treats as nothing to show.
	 */
	private class GetCallLog extends
			AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {

		/**
		 * The dialog is created with the task, so the task has to be constructed while the
		 * fragment is attached to an activity.
		 */
		private final ProgressDialog dialog = new ProgressDialog(getActivity());
		// can use UI thread here

		protected void onPreExecute() {
			this.dialog.setMessage("Fetching Call logs...");
			dialog.setCancelable(false);
			this.dialog.show();
		}

		// automatically done on worker thread (separate from UI thread)
		protected ArrayList<HashMap<String, String>> doInBackground(
				final Void... args) {

			ArrayList<HashMap<String, String>> lstCallLog = new ArrayList<HashMap<String, String>>();
			try {
				// Raw numbers already seen, so only the newest call per number is kept given the
				// descending order; the seeded entry means a call whose raw number equals it is
				// skipped. The comparison uses raw provider text, so one number stored in two
				// formats yields two rows.
				callLogList = new ArrayList<String>();
				callLogList.add("+91");

				// CallLog.Calls.DATE is the column "date", which the SMS provider also has, so
				// this order string serves both queries.
				String strOrder = CallLog.Calls.DATE + " DESC";
				Uri calluri = Uri.parse("content://call_log/calls");
				Cursor mCallCursor = getActivity().getContentResolver().query(
						calluri, null, null, null, strOrder);

				LogDisplay.Log(TAG, "Record Count....: " + mCallCursor.getCount());

				LogDisplay.Log(TAG, "Record Columns....: "
						+ mCallCursor.getColumnNames());

				// Both operands are evaluated; with a zero count moveToFirst just returns false
				// and the loop is skipped.
				if (mCallCursor.getCount() > 0 & mCallCursor.moveToFirst()) {
					do {
						int type = mCallCursor.getInt(mCallCursor
								.getColumnIndex(CallLog.Calls.TYPE));
						String log_name = mCallCursor.getString(mCallCursor
								.getColumnIndex(CallLog.Calls.CACHED_NAME));

						if (!(callLogList
								.contains(mCallCursor
										.getString(mCallCursor
												.getColumnIndex(CallLog.Calls.NUMBER))))) {
							callLogList
									.add(mCallCursor

											.getString(mCallCursor
													.getColumnIndex(CallLog.Calls.NUMBER)));

							String number = mCallCursor.getString(mCallCursor
									.getColumnIndex(CallLog.Calls.NUMBER));
							// Keeps only digits and '+', e.g. "(555) 123-4567" becomes
							// "5551234567".
							number = number.replaceAll("[^0-9+]", "");

							HashMap<String, String> map = new HashMap<String, String>();
							map.put(KEY_LOG_NUM, number);
							map.put(IS_CHECKED, UserFunctions.ITEM_UN_SELECTED);
							map.put(DATE_SORT, mCallCursor.getString(mCallCursor
									.getColumnIndex(CallLog.Calls.DATE)));
							
							if (log_name == null) {
								map.put(KEY_LOG_NAME, "Unknown");
							} else {
								map.put(KEY_LOG_NAME, log_name);
							}

							// Every call type other than outgoing, including missed and rejected,
							// is labelled "IN".
							if (type == CallLog.Calls.OUTGOING_TYPE) {
								map.put(KEY_CALL_TYPE, "OUT");
							} else {
								map.put(KEY_CALL_TYPE, "IN");
							}

							lstCallLog.add(map);
						}
					} while (mCallCursor.moveToNext());
				}
				mCallCursor.close();

				// Code for Read sms

				String[] projection = new String[] { "*" };
				// SMS rows are read after calls and merged into the same list, then ordered
				// together by the sort below.
				Uri mSmsinboxQueryUri = Uri.parse("content://sms");

				Cursor cursor1 = getActivity().getContentResolver().query(
						mSmsinboxQueryUri, projection, null, null, strOrder);
				String[] columns = new String[] { "address", "person", "date",
						"body", "type" };
				// moveToNext from the initial position before the first row visits every row once.
				if (cursor1.getCount() > 0) {
					while (cursor1.moveToNext()) {
						String address = cursor1.getString(cursor1
								.getColumnIndex(columns[0]));
						String name = cursor1.getString(cursor1
								.getColumnIndex(columns[1]));
						String date = cursor1.getString(cursor1
								.getColumnIndex(columns[2]));
						String msgType = cursor1.getString(cursor1
								.getColumnIndex(columns[4]));
						// Type "1" is the SMS provider's inbox type, so only received messages are
						// added, one row per message with no de-duplication against calls or other
						// messages.
						if (msgType.equals("1")) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put(KEY_LOG_NUM, address);
							map.put(IS_CHECKED, UserFunctions.ITEM_UN_SELECTED);
							map.put(DATE_SORT, date);

							map.put(KEY_CALL_TYPE, "SMS");

							// The shown name comes from the app's whitelist table keyed by sender
							// address; the "person" value read above is overwritten.
							DbHandler dbH = DbHandler
									.getInstance(getActivity());
							name = dbH.getNameFromWhiteList(address);
							map.put(KEY_LOG_NAME, name);

							lstCallLog.add(map);
						}
					}
				}
				cursor1.close();
				// Sorting Hash Map with date
				Collections.sort(lstCallLog, new MapComparator(DATE_SORT));
				
				// After sorting, row 0 is the newest call or message; these fields are read on the
				// UI thread in onPostExecute after this method returns.
				if(lstCallLog.size() > 0){
					HashMap<String, String> map = lstCallLog.get(0);
					lastCallNumber = map.get(KEY_LOG_NUM);
					lastCallName = map.get(KEY_LOG_NAME);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			return lstCallLog;
		}

		/**
		 * Orders row maps by the epoch-millisecond text stored under the given key, newest first.
		 */
		class MapComparator implements Comparator<Map<String, String>> {
			private final String key;

			public MapComparator(String key) {
				this.key = key;
			}

			public int compare(Map<String, String> first,
					Map<String, String> second) {
				// A date that fails to parse counts as the oldest.
				Date d1 = new Date(0);
				Date d2 = new Date(0);
				// Parsing stops at the first failure: if the first value is bad, d2 is also left
				// at zero and the pair compares equal; if only the second is bad, the first sorts
				// ahead of it.
				try {
					// DATE holds epoch milliseconds as text for both calls and messages.
					d1 = new Date(Long.parseLong(first.get(key)));
					d2 = new Date(Long.parseLong(second.get(key)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// newest first
				return Long.compare(d2.getTime(), d1.getTime());
			}

		}

		// can use UI thread here
		protected void onPostExecute(
				final ArrayList<HashMap<String, String>> result) {
			// The dialog is dismissed before the null check so it closes even when the fetch
			// failed.
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}

			if (result != null) {
				try {
					// The last call's views are set here, on the UI thread.
					if (result.size() > 0) {
						// Last-call views are filled only when at least one row exists, which
						// keeps the empty-text check in onClick meaningful.
						tvLastCallNumber.setText(lastCallNumber);
						tvLastCallName.setText(lastCallName);
						btnLcBlock.setVisibility(View.VISIBLE);
						btnLcCancel.setVisibility(View.VISIBLE);
					}

					// This saved copy is what onResume and the cancel button reload from; it is
					// written before the adapter can mark any row, so every row in it is
					// unselected.
					myApp.setStrPreference("logCall",
							ObjectSerializer.serialize(result));
					// A new adapter is bound on every fetch, and it is the one onResume, the row
					// click handler and cancel use afterwards.
					adapter = new LazyAdapter(getActivity(), result, "Home");
					allLogCall.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					allLogCall.invalidateViews();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Asks for a yes/no confirmation; Yes forwards the option to showBlokOption and No only closes
	 * the dialog.
	 */
	private void confirmBlock(final String option) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
				getActivity());

		alertDialogBuilder
				.setTitle("Are you sure you want to block number ?");
		alertDialogBuilder
				.setMessage("Number will be blocked.")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						showBlokOption(option);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}

	/**
	 * Each branch builds a list of {blkName, blkNum} maps, stores it with setAllBlkNumbers and
	 * starts BlockingCategory; "3" is the typed number, "2" the last call and "1" the picked rows.
	 */
	private void showBlokOption(String option) {
		Log.e("bniod", option);

		if (option.equals("3")) {
			String number = etEnPhNum.getText().toString();
			map = new HashMap<String, String>();
			map.put("blkName", "Unknown");
			map.put("blkNum", number);
			// A leading '0' is swapped for the prefix, e.g. countryCode "+44" and "07700900" give
			// "+447700900"; a leading '+' keeps the text as typed; anything else gets the prefix
			// prepended.
			if (number.startsWith("0")) {
				number = number.substring(1);
				map = new HashMap<String, String>();
				map.put("blkName", "Unknown");
				map.put("blkNum", countryCode + number);
			} else if (number.startsWith("+")) {
				map = new HashMap<String, String>();
				map.put("blkName", "Unknown");
				map.put("blkNum", etEnPhNum.getText().toString());
			} else {
				map = new HashMap<String, String>();
				map.put("blkName", "Unknown");
				map.put("blkNum", countryCode + number);
			}
			ArrayList<HashMap<String, String>> lstBlkNumbers = new ArrayList<HashMap<String, String>>();
			lstBlkNumbers.add(map);
			myApp.setAllBlkNumbers(lstBlkNumbers);
			Intent test = new Intent(getActivity(), BlockingCategory.class);
			startActivity(test);
		} else if (option.equals("2")) {
			map = new HashMap<String, String>();
			// Name and number are read from the last-call views, so they match what the user saw.
			map.put("blkName", tvLastCallName.getText().toString());
			map.put("blkNum", tvLastCallNumber.getText().toString());

			ArrayList<HashMap<String, String>> lstBlkNumbers = new ArrayList<HashMap<String, String>>();
			lstBlkNumbers.add(map);

			myApp.setAllBlkNumbers(lstBlkNumbers);
			Intent test = new Intent(getActivity(), BlockingCategory.class);
			startActivity(test);
		} else if (option.equals("1")) {
			ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();
			// HashMap key order is not list order, so the picked numbers are passed on in no
			// particular order.
			Iterator<Integer> it = blkNumbers.keySet().iterator();
			while (it.hasNext()) {
				temp.add(blkNumbers.get(it.next()));
			}
			myApp.setAllBlkNumbers(temp);
			Intent test = new Intent(getActivity(), BlockingCategory.class);
			startActivity(test);
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long arg3) {
		// An empty field just receives the new prefix; otherwise every occurrence of the old
		// prefix in the text is replaced, e.g. switching "+1" to "+44" turns "+15551234" into
		// "+445551234".
		String sb = etEnPhNum.getText().toString();
		if (sb.equals("")) {
			countryCode = TabsFragmentActivity.listCountryCode
					.get(position);
			etEnPhNum.setText(countryCode);
		} else {
			sb = sb.replace(
					countryCode,
					TabsFragmentActivity.listCountryCode
							.get(position));
			countryCode = TabsFragmentActivity.listCountryCode
					.get(position);
			InputFilter[] fArray = new InputFilter[1];
			// Limits input to the prefix plus ten more characters, e.g. 13 for "+44"; this filter
			// is only set when the field already had text.
			fArray[0] = new InputFilter.LengthFilter(countryCode.length() + 10);
			etEnPhNum.setFilters(fArray);
			etEnPhNum.setText(sb);
		}
	}

	/**
	 * Nothing is selected only when the spinner's data changes underneath it; the current prefix
	 * is kept.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}
}
