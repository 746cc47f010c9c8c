/*
 * Switches away from MainActivity2 by applying the given enter and exit animations and, when
 * hasFinish is set, finishing it; nothing happens when the activity or the transaction is null.
 */
package com.dalreza.csslive;

import android.annotation.SuppressLint;
import android.app.FragmentTransaction;
import android.content.Context;

public class DirectionUtils {

	@SuppressLint("NewApi")
	public static void changeActivity(MainActivity2 mActivity, int animIn, int animOut, boolean hasFinish, FragmentTransaction ft) {
		if (mActivity!=null && ft!=null) {
			mActivity.overridePendingTransition(animIn, animOut);
			if (hasFinish) {
				mActivity.finish();
			}
		}
	}

	public static void changeActivity(Context applicationContext,int slideInFromBottom, int slideOutToTop, boolean hasFinish, android.support.v4.app.FragmentTransaction ft) {
		
	}
}
