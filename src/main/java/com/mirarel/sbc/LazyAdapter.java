/*
 * Binds a list of string maps to list rows, one map per row holding name, number, an optional call
 * type and a check flag. The code string picks one of three row layouts. Views are recycled
 * through a ViewHolder stored as the view's tag. setCheckState writes the flag into the row map
 * and refreshes the list, and getView reads it back to choose the checkbox image. updateResults
 * swaps the whole backing list.
 */
package com.mirarel.sbc;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirarel.sbc.utils.UserFunctions;

import java.util.ArrayList;
import java.util.HashMap;

public class LazyAdapter extends BaseAdapter {

	private Activity activity;

	/**
	 * Public and replaced by reference in updateResults; setCheckState changes row maps in place,
	 * so any caller holding the same list sees the new flag.
	 */
	public ArrayList<HashMap<String, String>> data;

	/**
	 * Static, so each constructor call overwrites the inflater shared by every adapter instance.
	 */
	private static LayoutInflater inflater = null;
	public final static String KEY_LOG_NAME = "name";
	public final static String KEY_LOG_NUM = "num";
	public final static String KEY_CALL_TYPE = "type";
	/**
	 * Map key for the check flag; a row shows as ticked only when its value equals
	 * UserFunctions.ITEM_SELECTED.
	 */
	public final static String IS_CHECKED = "ischecled";

	String code;

	public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d) {

		activity = a;
		data = d;
		inflater = (LayoutInflater) activity


				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	//code selects the row layout: Home, BlackList or WhiteList
	public LazyAdapter(Activity a, ArrayList<HashMap<String, String>> d, String code) {

		this.code = code;
		activity = a;
		data = d;
		inflater = (LayoutInflater) activity

				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	public void updateResults(ArrayList<HashMap<String, String>> results) {
		data = results;
		notifyDataSetChanged();

	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}
	
	void setCheckState(int pos, String st){
		
		HashMap<String, String> map = data.get(pos);
		map.put(IS_CHECKED, st);
		notifyDataSetChanged();
		
	}
	
	public String getCheckState(int pos){
		
		HashMap<String, String> map = data.get(pos);
		String checkstate = map.get(IS_CHECKED);
		return checkstate;
		
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;

		HashMap<String, String> call = data.get(position);

		ViewHolder holder;

		if (vi == null) {

			holder = new ViewHolder();

			// The layout is chosen only when a view is inflated; a recycled view keeps the layout
			// it was created with.
			if(code.equals("Home")) {

				vi = inflater.inflate(R.layout.list_row, null);

			} else if (code.equals("BlackList")) {

				vi = inflater.inflate(R.layout.list_row_blklist, null);

			} else if (code.equals("WhiteList")) {

				vi = inflater.inflate(R.layout.list_row_whtlist, null);

			}

			holder.rowCallType = (TextView) vi.findViewById(R.id.rowCallType);
			holder.list_image = (ImageView) vi.findViewById(R.id.list_image);
			holder.rowName = (TextView) vi.findViewById(R.id.rowName);
			holder.rowNum = (TextView) vi.findViewById(R.id.rowNum);
			holder.chkImg = (ImageView) vi.findViewById(R.id.chkImg);			

			vi.setTag(holder);

		} else {

			holder = (ViewHolder) vi.getTag();	

		}

		if(code.equals("Home")) {	

			holder.callType = call.get(KEY_CALL_TYPE);
			holder.rowCallType.setText(holder.callType);

			// The match ignores case, so "in", "IN" and "In" all pick the incoming-call icon.
			if(holder.callType.equalsIgnoreCase("In")){

				holder.list_image.setImageResource(R.drawable.incall);

			} else if (holder.callType.equalsIgnoreCase("OUT")){

				holder.list_image.setImageResource(R.drawable.outcall);

			}

		}

		holder.rowName.setText(call.get(KEY_LOG_NAME));

		String numis = call.get(KEY_LOG_NUM);

		int len = numis.length();

		holder.rowNum.setText(call.get(KEY_LOG_NUM));

		if (code.equals("Home") || code.equals("BlackList") || code.equals("WhiteList")) {

			// Each row map needs an IS_CHECKED entry here, because the stored value is compared
			// with equals; any value other than ITEM_SELECTED shows the empty box.
			String isChecked = getCheckState(position);

			if(isChecked.equals(UserFunctions.ITEM_SELECTED)) {

				holder.chkImg.setImageResource(R.drawable.chkselected);

			} else {
				
				holder.chkImg.setImageResource(R.drawable.chkbox);

			}

		}

		return vi;
	}

	private class ViewHolder {

		TextView rowName, rowNum, rowCallType;
		ImageView list_image, chkImg;
		String callType;

	}

}
