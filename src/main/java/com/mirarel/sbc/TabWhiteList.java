/*
 * Shows the white-list rows from the local database in a list, lets the user tick rows, and passes
 * the ticked rows either to an email promote flow or to the BlockingCategory screen.
 * onActivityCreated loads the rows through loadWhiteList, which builds the adapter and also
 * serializes the rows into the "BuddyList" string preference. onResume reads that preference back
 * into the adapter, then starts SendWhiteListTask, whose onPostExecute reloads from the database
 * and clears the selection. Ticked rows live in blkNumbers, keyed by list position. getArrayList
 * copies them into myApp before either button acts, and the action panel is visible only while
 * blkNumbers is non-empty.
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
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirarel.sbc.dbHandler.DbHandler;
import com.mirarel.sbc.utils.AlertDialogManager;
import com.mirarel.sbc.utils.ConnectionDetector;
import com.mirarel.sbc.utils.MyApplication;
import com.mirarel.sbc.utils.ObjectSerializer;
import com.mirarel.sbc.utils.UserFunctions;
import com.nullwire.trace.ExceptionHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TabWhiteList extends Fragment implements View.OnClickListener {
	
	/******************** Declaration Section  *******************/
	
	LinearLayout mParentView;
	LinearLayout pnlWhiteLst;
	ImageView btnWhlstBlock, btnPromote;
	ConnectionDetector cd;
	Animation animFadeOut, animFadeIn;
	ListView lstWhtList;
	TextView emptyResults, rowNum, rowName;
	/**
	 * Rows restored from the "BuddyList" preference in onResume and handed to the adapter.
	 */
	ArrayList<HashMap<String,String>> logResult;
	HashMap<String, String> map;
	LazyAdapter adapter;	
	ArrayList<HashMap<String,String>> lstBlkNumbers;	
	/**
	 * Selected rows keyed by list position; each value holds "blkName" and "blkNum" taken from the
	 * row's text views. It is recreated empty in each onResume, which must run before any item
	 * click so the map is not null.
	 */
	HashMap<Integer, HashMap<String,String>> blkNumbers ;
	private int chkCounter;
	protected MyApplication myApp;

	/******************** Progress Dialog delcaration **********************/
	private ProgressDialog dialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try{	
			if (container == null) {
	            // No containing frame, so there is no view to create.
	            return null;
	        }	
			/*********************** Declaration of Views ***********************/

			mParentView = (LinearLayout) inflater.inflate(R.layout.tab_whitelist, container,false);
			pnlWhiteLst = (LinearLayout) mParentView.findViewById(R.id.pnlWhiteLst);
			cd = new ConnectionDetector(getActivity());
			lstWhtList = (ListView) mParentView.findViewById(R.id.lstWhtList);
			lstWhtList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adptView, View view, int position,long arg3) {
					
					rowName= ((TextView) view.findViewById(R.id.rowName));
					rowNum = ((TextView) view.findViewById(R.id.rowNum));
					  // The map is built from the row's visible texts, so containsValue matches on
					  // name and number together, not on position.
					  map = new HashMap<String, String>(); 
					  map.put("blkName", rowName.getText().toString());
					  map.put("blkNum", rowNum.getText().toString());
					
					  // A row not yet selected is added under its position and shown as selected.
					  // For example, tapping row 2 showing "Ann"/"555" stores {2 -> {blkName=Ann,
					  // blkNum=555}}, and tapping it again finds key 2 and removes it.
					  if(!blkNumbers.containsValue(map)){
						  blkNumbers.put(position , map);
						  adapter.setCheckState(position, UserFunctions.ITEM_SELECTED);
					  }
					  else if(blkNumbers.containsValue(map)){	
						  // To check whether the item is present in the Map or not - contains key has been used  
						  if(blkNumbers.containsKey(position)){
						  blkNumbers.remove(position);
						  adapter.setCheckState(position, UserFunctions.ITEM_UN_SELECTED);
						  }
						  else{
							  // The same name and number are already selected under another
							  // position, so this row is only redrawn as unselected and the map
							  // keeps the other entry.
							  adapter.setCheckState(position, UserFunctions.ITEM_UN_SELECTED);
						  }	
					  }	
					  // Panel visibility follows the selection size after every tap.
					  hideShowBlockCancelLayout();
		    }});
			emptyResults = (TextView) mParentView.findViewById(R.id.emptyResults);
			btnPromote = (ImageView) mParentView.findViewById(R.id.btnPromote);
			btnPromote.setOnClickListener(this);
			btnWhlstBlock = (ImageView) mParentView.findViewById(R.id.btnWhlstBlock);
			btnWhlstBlock.setOnClickListener(this);
			dialog = new ProgressDialog(getActivity());	

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return mParentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try{
			//Loading animation object...
			animFadeOut = AnimationUtils.loadAnimation(getActivity(),
					android.R.anim.fade_out);
			animFadeIn = AnimationUtils.loadAnimation(getActivity(),
					android.R.anim.fade_in);
			
			// myApp must be set before loadWhiteList, because loadWhiteList writes the "BuddyList"
			// preference through it.
			myApp   =  (MyApplication)getActivity().getApplicationContext();
			//Handling Crashes...
			ExceptionHandler.register(getActivity(), getResources().getString(R.string.app_crash_handler));		
			// The first load happens here rather than in onCreateView because it needs myApp and
			// the activity.
			loadWhiteList();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}	
	}
	public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = 
            (InputMethodManager)  activity.getSystemService(
            Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }
	
	@Override
	public void onResume() {
		super.onResume();	
		chkCounter = 0;
		// The selection is reset on every resume, so ticks made before leaving the tab are
		// dropped.
		blkNumbers = new HashMap<Integer, HashMap<String,String>>();
		// adapter is null only if loadWhiteList failed or has not run yet; in that case the list
		// is left as it is.
		if(adapter != null){
			try {
				logResult = new ArrayList<HashMap<String,String>>();
				
				//Global Application method...
				String str   =  myApp.getStrPreference("BuddyList");
				// Reads back the string written by loadWhiteList, so the adapter shows the last
				// rows loaded from the database before the background refresh finishes.
				logResult    =  (ArrayList<HashMap<String,String>>) ObjectSerializer.deserialize(str);
			
				//Load to listview adapter
		    	adapter.updateResults(logResult);	   
		        
		    	//Run the white list manager in the background, then reload the list
		    	new SendWhiteListTask(getActivity()).execute();
		    								
			} 
			catch(Exception e){ e.printStackTrace();}			
			// Hides the action panel to match the emptied selection.
			pnlWhiteLst.setVisibility(View.GONE);
		}		
	}
	/**
	 * method to display the block and cancel button dynamically based on the 
	 * user selection
	 */	
	private void hideShowBlockCancelLayout(){

		if(blkNumbers.size() > 0){	 
				// Fade-in runs only on the change from hidden to shown, so later taps while rows
				// are still selected do not restart it.
				if ((pnlWhiteLst.getVisibility() == View.VISIBLE)){
					//Do nothing
				}
				else{
				pnlWhiteLst.startAnimation(animFadeIn);
				pnlWhiteLst.setVisibility(View.VISIBLE);
			}
			}
			else{
			// With nothing selected, the panel fades out and is removed from the layout.
			pnlWhiteLst.setAnimation(animFadeOut);
			pnlWhiteLst.setVisibility(View.GONE);
		}

	}
	/**
	 * Method to load the content to white list tab from local db
	*/
	private void loadWhiteList(){
		try{
			DbHandler dbH = DbHandler.getInstance(getActivity());
			ArrayList<HashMap<String, String>> result = dbH.getAllWhiteList();
	    	adapter = new LazyAdapter(getActivity(), result, "WhiteList");
	    	//Storing data in myApplcation class object...
	    	myApp.setStrPreference("BuddyList", ObjectSerializer.serialize(result));
	    	// The empty view takes the list's place when the database returns no rows.
	    	lstWhtList.setEmptyView(emptyResults);
	        lstWhtList.setAdapter(adapter);            
	    
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Joins the "blkNum" values of the rows stored in myApp with ", " and cuts the trailing two
	 * characters. For example, 555 and 777 give "555, 777, " and then "555, 777". With no rows the
	 * buffer is empty, delete(-2, 0) throws, and the catch leaves "" as the result.
	 */
	private String showSelectedNumbers(){
		String numbersAre = "";
		try{
			lstBlkNumbers = myApp.getAllBlkNumbers();
			StringBuffer sbNums = new StringBuffer();
			for (HashMap<String, String> map : lstBlkNumbers)
			    for (Map.Entry<String, String> mapEntry : map.entrySet()) {  			
			    	if (mapEntry.getKey().equalsIgnoreCase("blkNum")){
			    		sbNums.append(mapEntry.getValue());
			    		sbNums.append(", ");
			    	}
			    }
	
			numbersAre  = sbNums.delete(sbNums.length()-2, sbNums.length()).toString();
			Log.e("white llist ", numbersAre);
		}
		catch(Exception e){
			e.printStackTrace();
			Log.e("white llist ", "Error");
		}
		return numbersAre;
	}
	

	/**
	 * Method to open an email intent listing the selected numbers...
	 */
	private void directlyPromote(){
		// Reads the selection through showSelectedNumbers, so myApp.setAllBlkNumbers must be
		// called first, as the Continue handler does.
		Intent emailIntent;
		//Check for Internet Connectivity...
		Boolean isInternetPresent = cd.isConnectingToInternet();
		if(isInternetPresent){
			emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.promote_email_id)});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.PromoteHeading));	
			// The body is the promote message, a newline, then the selected numbers joined by
			// commas.
			emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.PromoteFirstMsg)+"\n"+showSelectedNumbers());
			showSelectedNumbers();
			startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		}
		else{
			// Check for Internet
			AlertDialogManager adm = new AlertDialogManager();	
			adm.showAlertDialog(getActivity(), getResources().getString(R.string.client_app_name),
					getResources().getString(R.string.ErrorNoInternet), true);					
		}
	}

	@Override
	public void onClick(View v) {	
		try{
		switch (v.getId()) {
		case R.id.btnPromote:
			try{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
				alertDialogBuilder.setTitle("");
				alertDialogBuilder.setMessage(getResources().getString(R.string.promoteMsg));
				alertDialogBuilder.setCancelable(false).setPositiveButton("Continue",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {					
						// Stores the selection in myApp before directlyPromote reads it back.
						myApp.setAllBlkNumbers(getArrayList());
						directlyPromote();	    	
					}
				}).setNegativeButton("No",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});					
				// create alert dialog
				AlertDialog alertDialog = alertDialogBuilder.create();					
				// show it
				alertDialog.show();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}
			break;

		case R.id.btnWhlstBlock:
			// Copies the current selection into myApp before BlockingCategory is started.
			myApp.setAllBlkNumbers(getArrayList());	
			Intent test = new Intent(getActivity(), BlockingCategory.class);
		 	startActivity(test);		 	
			break;

		default:
			break;
		}
		}
		catch(Exception e){
			e.printStackTrace();			
		}		
	}
	/**
	 * The order follows HashMap key iteration over positions, which is not guaranteed to match the
	 * list order.
	 */
	private ArrayList<HashMap<String, String>> getArrayList() {
		ArrayList<HashMap<String,String>> temp = new ArrayList<HashMap<String,String>>();
		for (Integer key : blkNumbers.keySet()) {

			temp.add(blkNumbers.get(key));
		}
		return temp;
	}
	
	/**
	 * Inner class that runs the white list manager in the background and then reloads the list
	 */
	private class SendWhiteListTask extends AsyncTask<Void, Void, Void> {
	

		private Context myCtx;
		
		/**
		 * The context is the fragment's activity at execute time; UserFunctions is built from it
		 * on the worker thread.
		 */
		public SendWhiteListTask(Context ctx){
			 myCtx = ctx;	
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			try{				
				UserFunctions userFunction = new UserFunctions(myCtx);
				// A failure here is only logged, so onPostExecute still reloads the list and
				// clears the selection.
				userFunction.whiteListManager();
			}
			catch(Exception ex){
				ex.printStackTrace();
			}			
			return null;
		}
		
		/**
		 * Runs on the UI thread. The reload replaces the adapter and overwrites "BuddyList" with
		 * the fresh rows, all unselected, so the selection and the panel are cleared to match.
		 */
		@Override
		protected void onPostExecute(Void result) {	
				loadWhiteList();
				blkNumbers.clear();
				hideShowBlockCancelLayout();
		}
	}		
}
