/*
 * Shows the locally stored block list, lets the user pick rows, and offers two actions on the
 * picked numbers through a bar that fades in while anything is picked. loadBlackList reads the
 * rows from DbHandler, builds the adapter and also serializes the rows into the "BlackList"
 * preference. onResume later refreshes the adapter from that preference and clears the selection.
 * onItemClick keeps the picked numbers in blkNumbers, keyed by row position. onClick hands them
 * either to BlockingCategory or, after a confirming dialog, to DbHandler for deletion before
 * reloading the list.
 */
package com.mirarel.sbc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirarel.sbc.dbHandler.DbHandler;
import com.mirarel.sbc.utils.MyApplication;
import com.mirarel.sbc.utils.ObjectSerializer;
import com.mirarel.sbc.utils.UserFunctions;
import com.nullwire.trace.ExceptionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabBlackList extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	public static final String KEY_CALL_TYPE = "type";
	public static final String KEY_LOG_NUM = "num";
	public static final String KEY_LOG_NAME = "name";
	public static final String IS_CHECKED = "ischecled";
	private static final String TAG = "Phone call";
	LinearLayout mParentView;
	ListView lstBlkList;
	TextView emptyResults;
	TextView rowNum;
	LazyAdapter adapter;
	protected MyApplication myApp;
	ArrayList<HashMap<String, String>> logResult;
	/**
	 * Gate for onClick: false while the unblock dialog is open so neither button reacts, and set
	 * back to true by either dialog button.
	 */
	Boolean isClick;
	/**
	 * Current selection: row position mapped to a one-entry map {"blkNum": number shown in that
	 * row}. It is replaced on every onResume and cleared after an unblock.
	 */
	HashMap<Integer, HashMap<String, String>> blkNumbers;
	HashMap<String, String> map;
	ImageView btnCommList;
	ImageView btnUnBlock;
	/**
	 * Bar holding both action buttons; onItemClick keeps it visible only while blkNumbers is
	 * non-empty.
	 */
	LinearLayout rlBlkList;
	private int chkCounter;
	Animation animFadeIn;
	Animation animFadeOut;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without a container no view is built, and the view fields stay unset.
		if (container == null) {
			return null;
		} else {
			isClick = true;
			animFadeOut = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
			animFadeIn = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in);
			mParentView = (LinearLayout) inflater.inflate(R.layout.tab_blacklist, container, false);
			emptyResults = (TextView) mParentView.findViewById(R.id.emptyResults);
			lstBlkList = (ListView) mParentView.findViewById(R.id.lstBlkList);
			lstBlkList.setOnItemClickListener(this);
			btnCommList = (ImageView) mParentView.findViewById(R.id.btnCommList);
			btnCommList.setOnClickListener(this);
			btnUnBlock = (ImageView) mParentView.findViewById(R.id.btnUnBlock);
			btnUnBlock.setOnClickListener(this);
			rlBlkList = (LinearLayout) mParentView.findViewById(R.id.rlBlkList);
			return mParentView;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		try {
			// Runs after onCreateView, so the views that loadBlackList touches already exist; any
			// exception here is only printed.
			ExceptionHandler.register(getActivity(), getResources().getString(R.string.app_crash_handler));
			myApp = (MyApplication) getActivity().getApplicationContext();
			loadBlackList();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Hides the keyboard using the window token of the activity's currently focused view.
	 */
	public void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hide Soft Keyboard if it is opened
		Log.e("on resu", "asdfdsf");
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		chkCounter = 0;
		// A fresh map drops any earlier selection, matching the bar being hidden below.
		blkNumbers = new HashMap<Integer, HashMap<String, String>>();
		if (adapter != null) {
			try {
				logResult = new ArrayList<HashMap<String, String>>();
				// The rows come from the copy that loadBlackList serialized, not from a new
				// database query.
				String str = myApp.getStrPreference("BlackList");
				logResult = (ArrayList<HashMap<String, String>>) ObjectSerializer.deserialize(str);
				adapter.updateResults(logResult);
			} catch (Exception e) {
				e.printStackTrace();
			}
			rlBlkList.setVisibility(View.GONE);
		}
	}

	private void loadBlackList() {
		try {
			rlBlkList.setAnimation(animFadeOut);
			rlBlkList.setVisibility(View.GONE);
			DbHandler dbH = DbHandler.getInstance(getActivity());
			ArrayList<HashMap<String, String>> result = dbH.getLocalBlkList();
			adapter = new LazyAdapter(getActivity(), result, "BlackList");
			// Caches the same rows as a serialized string so that onResume can refresh the adapter
			// without reading the database.
			myApp.setStrPreference("BlackList", ObjectSerializer.serialize(result));
			lstBlkList.setAdapter(adapter);
			if (result.size() < 1) {
				emptyResults.setVisibility(View.VISIBLE);
			} else {
				emptyResults.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The number is read from the row's rowNum text, so the selection holds whatever the
		// adapter displays.
		rowNum = (TextView) view.findViewById(R.id.rowNum);
		map = new HashMap<String, String>();
		map.put("blkNum", rowNum.getText().toString());

		// containsValue compares map contents, so two rows showing the same number count as one.
		// With 123 picked at position 2, tapping position 5 that also shows 123 falls through to
		// the last branch and stays unselected.
		if (!blkNumbers.containsValue(map)) {
			blkNumbers.put(position, map);
			adapter.setCheckState(position, UserFunctions.ITEM_SELECTED);

		} else if (blkNumbers.containsValue(map) && blkNumbers.containsKey(position)) {
			blkNumbers.remove(position);
			adapter.setCheckState(position, UserFunctions.ITEM_UN_SELECTED);
		} else {
			// set item state
			adapter.setCheckState(position, UserFunctions.ITEM_UN_SELECTED);
		}
		// The bar follows the selection size: it fades in on the first pick and is hidden with a
		// fade-out once the last pick is removed.
		if (blkNumbers.size() > 0) {

			if (rlBlkList.getVisibility() != View.VISIBLE) {
				rlBlkList.startAnimation(animFadeIn);
				rlBlkList.setVisibility(View.VISIBLE);
			}
		} else {
			rlBlkList.setAnimation(animFadeOut);
			rlBlkList.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		if (isClick) {
			switch (v.getId()) {
			case R.id.btnCommList:
				try {
					// Marks that the numbers are not blocked locally and hands the picked entries
					// to the application object before BlockingCategory opens.
					myApp.setStrPreference("BlockNumberLocally", "No");
					myApp.setAllBlkNumbers(getArrayList());
					Intent test = new Intent(getActivity(), BlockingCategory.class);
					startActivity(test);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			case R.id.btnUnBlock:

				try {
					// Buttons stay disabled until the dialog is answered; the dialog is not
					// cancelable, so it closes only through its two buttons, and both reset the
					// flag.
					isClick = false;
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
					alertDialogBuilder.setTitle("Are you sure you want to unblock number ?");
					alertDialogBuilder.setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							try {
								isClick = true;
								JSONObject jsonObj;
								JSONArray jsonArray = new JSONArray();
								// Each picked entry becomes {"phonenumber": number}, taken from
								// its "blkNum" key. getArrayList returns a new list, so clearing
								// blkNumbers inside the loop does not disturb the iteration.
								for (HashMap<String, String> map : getArrayList()) {
									jsonObj = new JSONObject();
									for (Map.Entry<String, String> mapEntry : map.entrySet()) {
										if (mapEntry.getKey().equalsIgnoreCase("blkNum")) {
											jsonObj.put("phonenumber", mapEntry.getValue());
										}
									}
									jsonArray.put(jsonObj);
									// The array built so far goes to deleteBlackList, then the
									// list is reloaded from the database, which also rewrites the
									// "BlackList" preference.
									DbHandler dbH = DbHandler.getInstance(getActivity());
									dbH.deleteBlackList(jsonArray);
									loadBlackList();
									blkNumbers.clear();
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							isClick = true;
							dialog.cancel();
						}
					});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				} catch (Exception e) {
					Log.e(TAG, e.toString());
				}
				break;
			}
		}
	}

	/**
	 * Copies the selected maps in HashMap key order, which need not match row order; the returned
	 * list is separate from blkNumbers.
	 */
	private ArrayList<HashMap<String, String>> getArrayList() {
		ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();
		for (Integer key : blkNumbers.keySet()) {
			temp.add(blkNumbers.get(key));

		}
		return temp;
	}

}
