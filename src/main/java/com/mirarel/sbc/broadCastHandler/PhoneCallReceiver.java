/*
 * Reacts to phone-state broadcasts. On RINGING it decides whether to end an incoming call; on
 * other states it deletes the newest call-log row after a block; on IDLE after a block it
 * schedules a delayed call-log removal. State that must carry between broadcasts is kept in
 * MyApplication boolean preferences ("isBlockedNow", "isAnsweredFromApp", "blockedFromPrivate"),
 * while isReceive holds only within one receiver instance. blockCall ends the call by calling
 * TelephonyManager's getITelephony through reflection, sets "isBlockedNow", and increments both a
 * running total and a per-day block count.
 */
package com.mirarel.sbc.broadCastHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;

import com.android.internal.telephony.ITelephony;
import com.mirarel.sbc.utils.MyApplication;
import com.mirarel.sbc.utils.UserFunctions;
import com.twitter.utility.LogDisplay;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PhoneCallReceiver  extends BroadcastReceiver 
{

	private static final String TAG = "Phone call";
	UserFunctions userFunction;
	/**
	 * Set when this instance blocked or answered a call. The non-ringing branch deletes the newest
	 * call-log row only while it is true, then resets it.
	 */
	Boolean isReceive = false;
	Context mainCntx = null;
	boolean ringerSileneAlready = false;
	boolean blockPrivateNumbers = false;	
	/**
	 * Chooses between answering (true) and ending (false) a blocked call. It is private and only
	 * read in this class, so blocked calls take the blockCall path.
	 */
	private boolean pickanddrop = false;
	private Handler handler = new Handler();
	private String incommingNumber;
	private ITelephony telephonyService;
	protected MyApplication myApp;

	@Override
	public void onReceive(Context context, Intent intCall)
	{	
		mainCntx = context;
		 userFunction = new UserFunctions(context);
		
		 myApp   =  (MyApplication)context.getApplicationContext();
		
		Log.e("tracer" , " Phone started Ringing- captured by receiver " + intCall.getStringExtra(TelephonyManager.EXTRA_STATE));
		
		// IDLE after a block clears the flag and schedules removal of that call's log entry 500 ms
		// later.
		if (intCall.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_IDLE) && myApp.getBooleanPreference("isBlockedNow")){
			myApp.setBooleanPreference("isBlockedNow", false);
		updateLog();
		}
		else
		{
		if (intCall.getStringExtra(TelephonyManager.EXTRA_STATE).equalsIgnoreCase("OFFHOOK"))
		{
			Log.e("tracer" , " Pinside"+intCall.getStringExtra(TelephonyManager.EXTRA_STATE) +"  "+myApp.getBooleanPreference("isAnsweredFromApp"));
			// The call was picked up by answerthecall, so it is now ended here and nothing else is
			// done for this broadcast.
			if( myApp.getBooleanPreference("isAnsweredFromApp"))
			{
				myApp.setBooleanPreference("isAnsweredFromApp", false);
				try 
				{
					TelephonyManager telephony = (TelephonyManager)
							context.getSystemService(Context.TELEPHONY_SERVICE);

					blockCall(telephony);
				}
				catch (Exception e){
				}
				return;

			}
		}
		Bundle extras = intCall.getExtras();
		if (extras != null)
		{
			blockPrivateNumbers = myApp.getBooleanPreference("block_private");


			if (intCall.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING))
			{				
				try {
					
					TelephonyManager telephony = (TelephonyManager)
							context.getSystemService(Context.TELEPHONY_SERVICE);

					//Get Incoming Number - for verification
					incommingNumber= extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

					Log.e("tracer" , " Getting incoming number " + incommingNumber);
					// With private-number blocking on, a caller number that is missing or not a
					// plain number is ended before any database check.
					if( blockPrivateNumbers)
					{
						// A positive default that stays in place when parseInt fails. For example,
						// "+15551234" (because of the '+') or an 11-digit number (int overflow)
						// keeps it and passes the > 0 test.
						int newnum = 77777777;
					try
					{
						newnum = Integer.parseInt(incommingNumber);
					}
					catch(Exception  e)
					{

					}
					// Blocked as private when the number is null, has characters other than
					// digits, '+' or '-', parses to zero or less, or is shorter than 3 characters.
					// For example, "-1" matches the pattern but parses to -1, and "12" is too
					// short.
					if (incommingNumber == null || !incommingNumber.matches("[0-9+-]+")|| newnum <=0|| incommingNumber.length() < 3 ){
						Log.e("tracer" , " into true condition");
						myApp.setBooleanPreference("blockedFromPrivate", true);
						blockCall(telephony);
						isReceive = true;
						return;

					}else if (newnum > 0){
						myApp.setBooleanPreference("blockedFromPrivate", false);
					}
					}
					String blkStatus = userFunction.getBlockCategory(incommingNumber,context);
					Log.e("tracer" , " Status From database -" + blkStatus);

					// Status "1" means the number is blocked outright.
					if (blkStatus.equals("1")){

						if(pickanddrop)
						{
							myApp.setBooleanPreference("isAnsweredFromApp", true);
							answerthecall(intCall);
						}
						else
						{
							myApp.setBooleanPreference("isAnsweredFromApp", false);
							blockCall(telephony);
						}
						LogDisplay.Log(TAG , "Ending....");
						isReceive = true;
					}	
					else if (blkStatus.equals("2")){
						String wtStatus = userFunction.getWhiteCategory(incommingNumber,context);
						if (wtStatus.equals("1")){
							if(pickanddrop)
							{
								myApp.setBooleanPreference("isAnsweredFromApp", true);
								answerthecall(intCall);
							}
							else
							{
								myApp.setBooleanPreference("isAnsweredFromApp", false);
								blockCall(telephony);
							}

							LogDisplay.Log(TAG , "Ending....");				
							isReceive = true;
						}
					}	

				}
				catch(Exception e){
					e.printStackTrace();
				}

			}  
			else{                
				try {
					LogDisplay.Log(TAG , "State.... : " + intCall.getStringExtra(TelephonyManager.EXTRA_STATE));
					Log.e(TAG , "State.... : " + intCall.getStringExtra(TelephonyManager.EXTRA_STATE));
					if (isReceive){
						// The newest entry is found by sorting on date descending and taking the
						// first row; it is taken to be the call just blocked.
						String strFields[] ={ CallLog.Calls.NUMBER,
								CallLog.Calls._ID,
								CallLog.Calls.TYPE,
								CallLog.Calls.CACHED_NAME,
								CallLog.Calls.CACHED_NUMBER_TYPE};

						String strOrder  = CallLog.Calls.DATE + " DESC";                     

						LogDisplay.Log(TAG , "Call Log URI....: " + CallLog.Calls.CONTENT_URI );
						Cursor mCallCursor = context.getContentResolver().query( CallLog.Calls.CONTENT_URI,
								strFields,
								null,
								null,
								strOrder);
						Log.e(TAG , "Record Count....: " + mCallCursor.getCount());

						if (mCallCursor.moveToFirst()){  

							String number = mCallCursor.getString(0);
							Log.e(TAG , "Call Log last....: " + number );

							int idOfRowToDelete = mCallCursor.getInt(mCallCursor.getColumnIndex("_id"));  
							Log.e(TAG , "idOfRowToDelete....: " + idOfRowToDelete );  

							// The row is deleted through its own URI, so the empty selection
							// applies only to that row.
							context.getContentResolver().delete(
									Uri.withAppendedPath(CallLog.Calls.CONTENT_URI, String.valueOf(idOfRowToDelete))                   
									, "", null);
							Log.e(TAG , "End....: " );                    

							isReceive = false;
						}
						mCallCursor.close();
					}

				} 

				catch(Exception e){      
					e.printStackTrace();

				}  
			}

		}      
		}
	}
	//---------------------------------------------------------------------------
	// Removes the latest call log entry after a short delay
	//---------------------------------------------------------------------------

	protected void updateLog() 
	{   
		// The delay gives the system time to write the call-log row before removeFromCallLog
		// deletes the newest entry.
		handler.postDelayed(callLogRemover, 500);

	}



	//For Auto Answer
	private void answerthecall(Intent intCall){ 
		// Simulates a headset button release to answer the call, then broadcasts a
		// headset-unplugged state to receivers registered at runtime.
		Intent buttonUp =   new Intent(Intent.ACTION_MEDIA_BUTTON);
		buttonUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
		try {
			// Only receivers holding CALL_PRIVILEGED get this broadcast; a refusal is silently
			// ignored.
			mainCntx.sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");
		} catch (Exception e) {
		}
		Intent headSetUnPluggedintent = new Intent(Intent.ACTION_HEADSET_PLUG);
		headSetUnPluggedintent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		headSetUnPluggedintent.putExtra("state", 0);
		headSetUnPluggedintent.putExtra("name", "Headset");

		try {
			mainCntx.sendOrderedBroadcast(headSetUnPluggedintent, null);

		} catch (Exception e) {
			e.printStackTrace();
		}		
	}

	public void setRinger2Normal(){
		AudioManager audioManager = (AudioManager) mainCntx.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
	}
	public void setRinger2Silent(){
		AudioManager audioManager = (AudioManager) mainCntx.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	public boolean IsRingerSilent(){
		AudioManager audioManager = (AudioManager) mainCntx.getSystemService(Context.AUDIO_SERVICE);
		return (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT);
	}

	private void blockCall(TelephonyManager telephony)
	{

		try 
		{
			// The class is only used for the log line; the method lookup below goes through
			// TelephonyManager itself.
			Class telephonyClass = Class.forName(telephony.getClass().getName());
			LogDisplay.Log(TAG , "Receving...." + telephonyClass.getName());
			// getITelephony is not public, so it is fetched by reflection and made accessible
			// before it is invoked.
			Method method = TelephonyManager.class.getDeclaredMethod("getITelephony");
			method.setAccessible(true);
			telephonyService = (ITelephony) method.invoke(telephony);
			Log.e("tracer" , " Ring got canceled - blocked now");
			telephonyService.endCall();
			// Read on the next IDLE broadcast to trigger the delayed call-log removal.
			myApp.setBooleanPreference("isBlockedNow", true);
			Long count = myApp.getLongPreference("totalBlkCount");
			// When the preference returns null, the null is written back unchanged instead of
			// starting a count.
			if(count != null)
				count = count +1;					
			myApp.setLongPreference("totalBlkCount", count);				
			Date dateNow = new Date(System.currentTimeMillis());
			// The per-day counter is keyed by date, for example "2020-01-31", so each day has its
			// own preference.
			String fDate = new SimpleDateFormat("yyyy-MM-dd").format(dateNow);
			count= myApp.getLongPreference(fDate);			
			if(count != null)
				count = count +1;					
			myApp.setLongPreference(fDate, count);				

		}
		catch(ClassNotFoundException  x) 
		{
			x.printStackTrace();
		}
		catch(Exception ex) // Many things can go wrong with reflection calls
		{
			ex.printStackTrace();
			LogDisplay.Log(TAG , "idOfRowToDelete....: " + ex.toString());
		}
	}

	//---------------------------------------------------------------------------
	// Delayed task that removes the latest call log entry
	//---------------------------------------------------------------------------

	private final Runnable callLogRemover = new Runnable()
	{
		@Override
		public void run()
		{
			removeFromCallLog();
		}
	};

	private void removeFromCallLog(){

		// Drops any pending run, so repeated scheduling results in a single removal.
		handler.removeCallbacks(callLogRemover);
		String strFields[] ={
				CallLog.Calls.NUMBER,
				CallLog.Calls._ID,
				CallLog.Calls.TYPE,
				CallLog.Calls.CACHED_NAME,
				CallLog.Calls.CACHED_NUMBER_TYPE};

		String strOrder  = CallLog.Calls.DATE + " DESC";                    

		Cursor mCallCursor = mainCntx.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				strFields,
				null,
				null,
				strOrder);


		if (mCallCursor.moveToFirst()){ 

			String number = mCallCursor.getString(0);                    
			int idOfRowToDelete = mCallCursor.getInt(mCallCursor.getColumnIndex("_id"));    

			Log.e(TAG , "idOfRowToDelete....: " + idOfRowToDelete +" "+number );                    

			// Deletes the newest call-log row by matching its _ID in the selection.
			mainCntx.getContentResolver().delete(android.provider.CallLog.Calls.CONTENT_URI, "_ID = "+ idOfRowToDelete, null); 

		}
		mCallCursor.close();

		Log.e(TAG , "removed from log");

	}

}
