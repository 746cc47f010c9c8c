/*
 * Forwards debug messages to Android's Log under the caller's tag.
 */
package com.dobao.utils;

import android.util.Log;

public class DBLog {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
