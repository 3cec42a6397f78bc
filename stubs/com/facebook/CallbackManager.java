package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

/**
 * Stand-in for the Facebook SDK's CallbackManager: it answers the result of the
 * login screen that LoginManager starts, under LoginManager.REQUEST_CODE only.
 * The extras of that result are named in LoginManager.
 */
public class CallbackManager {

	public FacebookCallback<LoginResult> mCallback;

	public static class Factory {

		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != LoginManager.REQUEST_CODE || mCallback == null) {
			return false;
		}
		String userId = data == null ? null : data.getStringExtra("user_id");
		String token = data == null ? null : data.getStringExtra("token");
		String error = data == null ? null : data.getStringExtra("error");
		if (resultCode == Activity.RESULT_OK && userId != null && token != null) {
			AccessToken.setCurrentAccessToken(new AccessToken(userId, token));
			mCallback.onSuccess(new LoginResult(AccessToken.getCurrentAccessToken()));
		} else if (error != null) {
			mCallback.onError(data.getBooleanExtra("authorization_error", false)
					? new FacebookAuthorizationException(error) : new FacebookException(error));
		} else {
			mCallback.onCancel();
		}
		return true;
	}
}
