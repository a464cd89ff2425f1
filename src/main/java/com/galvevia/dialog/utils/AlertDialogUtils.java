package com.galvevia.dialog.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class AlertDialogUtils {

	/**
	 * Button callbacks of the dialogs made here.
	 */
	public interface IOnDialogListener {
		void onClickButtonPositive();

		void onClickButtonNegative();
	}

	/**
	 * Builds, without showing it, a dialog with an icon, a title, a message and two buttons; each
	 * button calls its method of the listener. All texts are string resources.
	 */
	public static Dialog createFullDialog(Context context, int icon, int title, int positive, int negative,
			int message, final IOnDialogListener listener) {
		return new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClickButtonPositive();
					}
				}).setNegativeButton(negative, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClickButtonNegative();
					}
				}).create();
	}
}
