/*
 * Stand-in for the old Facebook SDK's Facebook class (com.facebook.android is not served for this
 * code): a sign-in with one user, whose profile (id, name, first_name, last_name, email) is read
 * from stubs/data/facebook_user.json (-Dstub.data). authorize and dialog complete at once, on the
 * main thread, through the listener; request("me") answers the profile while the session is valid.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Facebook {

	/** A token lasts 60 days, as the SDK's long-lived ones. */
	private static final long EXPIRES_IN = 60L * 24 * 3600 * 1000;

	private String mAccessToken;
	private long mAccessExpires;

	public Facebook(String appId) {
	}

	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		authorize(activity, permissions, 32665, listener);
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, final DialogListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			mAccessToken = jeton();
			mAccessExpires = System.currentTimeMillis() + EXPIRES_IN;
			Bundle values = new Bundle();
			values.putString("access_token", mAccessToken);
			values.putString("expires_in", String.valueOf(EXPIRES_IN / 1000));
			listener.onComplete(values);
		});
	}

	/** authorize needs no activity result here. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** The one user's token, not expired (an expiry of 0 never expires). */
	public boolean isSessionValid() {
		return mAccessToken != null && mAccessToken.equals(jeton())
				&& (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessToken(String token) {
		mAccessToken = token;
	}

	public void setAccessExpires(long time) {
		mAccessExpires = time;
	}

	public void dialog(Context context, String action, DialogListener listener) {
		dialog(context, action, new Bundle(), listener);
	}

	/** A feed or stream.publish dialog, accepted at once: onComplete gets the new post's id. */
	public void dialog(Context context, String action, Bundle parameters, final DialogListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			Bundle values = new Bundle();
			values.putString("post_id", profil().optString("id") + "_" + System.currentTimeMillis());
			listener.onComplete(values);
		});
	}

	/** The Graph reply for "me": the user's profile, or an OAuth error without a valid session. */
	public String request(String graphPath) {
		if ("me".equals(graphPath) && isSessionValid())
			return profil().toString();
		return "{\"error\":{\"message\":\"An active access token must be used.\",\"type\":\"OAuthException\",\"code\":2500}}";
	}

	public String logout(Context context) {
		mAccessToken = null;
		mAccessExpires = 0;
		return "true";
	}

	private static String jeton() {
		return "standin-token-" + profil().optString("id");
	}

	private static JSONObject profil() {
		try {
			return new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("stub.data", "stubs/data"),
					"facebook_user.json")), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("stubs/data/facebook_user.json", e);
		}
	}

	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
