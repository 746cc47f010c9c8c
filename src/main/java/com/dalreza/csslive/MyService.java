package com.dalreza.csslive;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service BroadcastManager starts on each broadcast; it does no work of its own.
 */
public class MyService extends Service {

	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}
}
