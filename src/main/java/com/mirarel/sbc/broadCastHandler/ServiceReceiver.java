/*
 * Starts SimpleIntentService with an explicit intent for any broadcast this receiver gets, logging
 * before and after. The incoming intent itself is not inspected.
 */
package com.mirarel.sbc.broadCastHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mirarel.sbc.serviceHandler.SimpleIntentService;
import com.twitter.utility.LogDisplay;

public class ServiceReceiver extends BroadcastReceiver 
{
    private static final String TAG = "ServiceDemo";

    @Override
    public void onReceive(Context context, Intent intent) 
    {
        LogDisplay.Log(TAG , "MyReceiver....onReceive");
        Intent serviceIntent = new Intent(context, SimpleIntentService.class);
        context.startService(serviceIntent);
        
        LogDisplay.Log(TAG , "MyReceiver....StartService");

    }

}
