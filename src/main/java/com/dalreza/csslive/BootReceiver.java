/*
 * Accepts a broadcast without acting on it; onReceive neither reads nor writes either field.
 */
package com.dalreza.csslive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

public class BootReceiver extends BroadcastReceiver {
	
	ConnectivityManager conMgr;

	int noOfTimes = 0;


	@Override
	public void onReceive(Context context, Intent intent) 
	{
		
	}

}
