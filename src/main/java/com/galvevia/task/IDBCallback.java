package com.galvevia.task;

/**
 * One no-argument method, so implementers receive no result or error.
 */
public interface IDBCallback {
	/**
	 * User has to implement this method implements what happen when he finish
	 * with the corresponding action
	 */
	void onAction();
}
