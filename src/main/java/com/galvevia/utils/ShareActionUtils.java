package com.galvevia.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ShareActionUtils {

	/**
	 * Opens the link in whichever app handles it.
	 */
	public static void goToUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
