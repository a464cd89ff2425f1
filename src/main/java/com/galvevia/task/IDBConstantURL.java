/*
 * Integer identifiers for dialogs; values are distinct but not consecutive.
 */
package com.galvevia.task;

public interface IDBConstantURL {

	int DIALOG_LOSE_CONNECTION = 1;
	int DIALOG_EMPTY = 2;
	int DIALOG_QUIT_APPLICATION = 8;
	int DIALOG_SEVER_ERROR = 19;
}
