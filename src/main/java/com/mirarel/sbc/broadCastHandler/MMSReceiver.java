/*
 * Checks the sender of each incoming SMS against the block rules and aborts the broadcast when
 * that sender is blocked. Each PDU in the "pdus" extra becomes an SmsMessage, is logged, and its
 * sender goes to UserFunctions.getBlockCategory. A result of "1" aborts the broadcast, while "2"
 * defers to getWhiteCategory, where "1" also aborts. Any other value lets the broadcast continue.
 */
package com.mirarel.sbc.broadCastHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.mirarel.sbc.utils.UserFunctions;
import com.twitter.utility.LogDisplay;

public class MMSReceiver extends BroadcastReceiver 
{
	private static final String TAG = "Phone call";
	UserFunctions userFunction;
	/**
	 *  This method will invoke when receiving a message and aborts the broadcast 
	 *  for blocked senders
	 */	
	@Override
	public void onReceive(Context context, Intent intent) { 
		userFunction = new UserFunctions(context);
		
		Bundle bundle = intent.getExtras();        
		SmsMessage[] msgs  = null;
		String str = "";            
		if (bundle != null){          
			//---retrieve the SMS message received---
			Object[] pdus = (Object[]) bundle.get("pdus");              
			// One SmsMessage is built per PDU, so a long message split into parts is checked once
			// per part.
			msgs = new SmsMessage[pdus.length];  
			            
			for (int i=0; i<msgs.length; i++){
				msgs[i] = SmsMessage.createFromPdu((byte[])pdus[i]);                
				str += "SMS from " + msgs[i].getOriginatingAddress();                     
				LogDisplay.Log(TAG , "SmsReceiver....Msg No : " + str);
				String strNum = msgs[i].getOriginatingAddress();
				str += " :";
				str += msgs[i].getMessageBody().toString();		
				String msgBody = msgs[i].getMessageBody().toString();
				str += "\n"; 
				LogDisplay.Log(TAG , "SmsReceiver....msg : " + msgBody);
				LogDisplay.Log(TAG , "SmsReceiver...str : " + str);
				
				// The status comes back as a string code; only "1" and "2" are acted on below.
				String blkStatus = userFunction.getBlockCategory(strNum,context);				
				if (blkStatus.equals("1")){
					abortBroadcast();					
				}	
				else if (blkStatus.equals("2")){
					String wtStatus = userFunction.getWhiteCategory(strNum,context);
					if (wtStatus.equals("1")){
						abortBroadcast();
					}
				}	
			}   
			           
		}                         
	}

}
