package com.dobao.net.task;

import android.os.AsyncTask;

/**
 * Runs a listener's work off the main thread. After cancel(...) onPostExcute is not called
 * (AsyncTask calls onCancelled instead), so a destroyed screen's views are left alone.
 */
public class DBTask extends AsyncTask<Void, Void, Void> {

	private IDBTaskListener mDownloadListener;

	public DBTask(IDBTaskListener mDownloadListener) {
		this.mDownloadListener = mDownloadListener;
	}

	@Override
	protected void onPreExecute() {
		mDownloadListener.onPreExcute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		mDownloadListener.onDoInBackground();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		mDownloadListener.onPostExcute();
	}
}
