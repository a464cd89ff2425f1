package com.galvevia.dialog.utils;

/**
 * Use has understand the method call back for DialogFragment, We setup here a
 * interface
 */
public interface IDialogFragmentListener {

	/**
	 * Call when the user push the button negative in the Dialog Fragment
	 */
	void doNegativeClick(int request_code);

	/**
	 * Call when the user push the button positive in the dialog fragment
	 */
	void doPositiveClick(int request_code);

}
