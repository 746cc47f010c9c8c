package com.dobao.net.task;

/**
 * Steps of a DBTask: onPreExcute and onPostExcute run on the main thread, onDoInBackground on a
 * worker thread.
 */
public interface IDBTaskListener {

	void onPreExcute();

	void onDoInBackground();

	void onPostExcute();
}
