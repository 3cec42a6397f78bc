package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/** Stand-in for the Facebook SDK's AppEventsLogger: it logs that the app was activated or deactivated. */
public class AppEventsLogger {

	public static void activateApp(Context ctx) {
		Log.d("AppEventsLogger", "activateApp");
	}

	public static void deactivateApp(Context ctx) {
		Log.d("AppEventsLogger", "deactivateApp");
	}
}
