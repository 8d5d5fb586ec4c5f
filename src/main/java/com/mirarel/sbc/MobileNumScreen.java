/*
 * Collects the user's mobile number during first setup: the save button checks the entry's length,
 * stores it as the MobileNumber preference and hands over to the registration screen.
 */
package com.mirarel.sbc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.mirarel.sbc.utils.AlertDialogManager;
import com.mirarel.sbc.utils.MyApplication;
import com.nullwire.trace.ExceptionHandler;
import com.twitter.utility.LogDisplay;

public class MobileNumScreen extends Activity implements OnClickListener {

	private static final String TAG = "Phone call";
	ImageView btnSave;
	private AlertDialogManager adm;
	public static final int progress_bar_type = 0;
	private MyApplication myApp;
	EditText txtPhNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception during window setup, layout inflation or view lookup is printed and
		// swallowed, so the activity stays open with whatever setup was reached.
		try{
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		ExceptionHandler.register(MobileNumScreen.this, getResources().getString(R.string.app_crash_handler));

		setContentView(R.layout.mobile_num_screen);

		Initialize();
		
		}catch(Exception e){e.printStackTrace();}

	}


	/**
	 * Initialize objects
	 */
	private void Initialize() {

		myApp = (MyApplication) getApplication();
		adm = new AlertDialogManager();

		txtPhNum = (EditText)findViewById(R.id.txtPhNum);

		btnSave = (ImageView)findViewById(R.id.btnSave);
		btnSave.setOnClickListener(this);

	}
	
		

	@Override
	public void onClick(View view) {

		switch (view.getId()) {

		case R.id.btnSave:

			String strno = txtPhNum.getText().toString();

			LogDisplay.Log(TAG, "MobileNumScreen - Entered No : " + strno);
			LogDisplay.Log(TAG, "MobileNumScreen - Entered length : " + strno.length());

			// String.length counts characters, not digits, and 4 to 10 are accepted: "1234"
			// passes, while "123" and "12345678901" fail; an invalid entry only shows the alert
			// and keeps this screen open.
			if (strno.length() > 10 || strno.length() < 4){

				adm.showAlertDialog(MobileNumScreen.this, 

						getResources().getString(R.string.client_app_name),
						getResources().getString(R.string.ErrorValidNumber), true);

			} else {	
				myApp.setStrPreference("MobileNumber", strno);

				LogDisplay.Log(TAG, "MobileNumScreen - End : " + strno.length());

				Intent i = new Intent(MobileNumScreen.this, RegisterScreen.class);
				startActivity(i);
				// finish removes this screen, so Back from registration does not return to number
				// entry.
				finish();
			}
			
			 break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

	}

}
