/*
 * Stand-in for the old Facebook SDK's AsyncFacebookRunner (com.facebook.android is not served for
 * this code): runs the stand-in Facebook's requests on a worker thread and answers the listener
 * there, as the SDK did.
 */
package com.facebook.android;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	private final Facebook fb;

	public AsyncFacebookRunner(Facebook fb) {
		this.fb = fb;
	}

	/** Graph request: listener.onComplete gets the reply's JSON text on a worker thread. */
	public void request(final String graphPath, final RequestListener listener) {
		new Thread(() -> listener.onComplete(fb.request(graphPath), null)).start();
	}

	/** Ends the session; listener.onComplete gets "true" on a worker thread. */
	public void logout(final Context context, final RequestListener listener) {
		new Thread(() -> listener.onComplete(fb.logout(context), null)).start();
	}

	public interface RequestListener {

		void onComplete(String response, Object state);

		void onIOException(IOException e, Object state);

		void onFileNotFoundException(FileNotFoundException e, Object state);

		void onMalformedURLException(MalformedURLException e, Object state);

		void onFacebookError(FacebookError e, Object state);
	}
}
