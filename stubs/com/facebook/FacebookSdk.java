package com.facebook;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Facebook SDK's entry point: it only logs that it was initialized. */
public final class FacebookSdk {

	public static void sdkInitialize(Context ctx) {
		Log.d("FacebookSdk", "sdkInitialize " + ctx.getPackageName());
	}
}
