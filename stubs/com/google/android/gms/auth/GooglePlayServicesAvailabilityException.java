package com.google.android.gms.auth;

import android.content.Intent;

/** Stand-in for Google Play services' GooglePlayServicesAvailabilityException. */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {

	private final int mStatusCode;

	public GooglePlayServicesAvailabilityException(int statusCode, String message, Intent intent) {
		super(message, intent);
		mStatusCode = statusCode;
	}

	public int getConnectionStatusCode() {
		return mStatusCode;
	}
}
