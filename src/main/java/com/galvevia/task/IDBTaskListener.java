package com.galvevia.task;

/**
 * use to call back for task, you can specific in class implements what need
 * here
 */
public interface IDBTaskListener {

	/**
	 * Call just before running the background execution
	 * 
	 */
	void onPreExcute();

	/**
	 * Do the code in thread to take advantage of background execution
	 * 
	 */
	void onDoInBackground();

	/**
	 * The interface when execute in thread on the UI Thread
	 * 
	 */
	void onPostExcute();
}
