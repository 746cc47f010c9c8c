/*
 * Stand-in for Google Play services' GoogleCloudMessaging (not served for this code): register
 * answers this install's registration id, made once at random and kept in the app's preferences.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext();
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		SharedPreferences prefs = context.getSharedPreferences("gcm_standin", Context.MODE_PRIVATE);
		String regId = prefs.getString("registration_id", null);
		if (regId == null) {
			regId = "APA91b" + UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("registration_id", regId).commit();
		}
		return regId;
	}
}
