package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager. Facebook's login screen is an Intent
 * with the action com.facebook.LOGIN and the extra "permissions" (a string list),
 * started for result under REQUEST_CODE. Its result carries, with RESULT_OK, the extras
 * "user_id" and "token" for a login; else "error" (a message) and "authorization_error"
 * (a boolean) for a failed one; with neither, the login was cancelled.
 */
public class LoginManager {

	public static final int REQUEST_CODE = 0xFB01;

	private static LoginManager sInstance;

	public static LoginManager getInstance() {
		if (sInstance == null) {
			sInstance = new LoginManager();
		}
		return sInstance;
	}

	public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
		manager.mCallback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent("com.facebook.LOGIN");
		intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void logOut() {
		AccessToken.setCurrentAccessToken(null);
	}
}
