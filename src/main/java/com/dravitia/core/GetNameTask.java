/*
 * Fetches an OAuth token for one account and scope off the main thread, then hands the account
 * name and token to GleeCore's onGoogleUserInfoGet; failures go back to GleeCore instead.
 */
package com.dravitia.core;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;

/**
 * Fetches an OAuth token for the account in the background and hands the account
 * and the token to GleeCore.
 */
public class GetNameTask extends AsyncTask<Void, Void, Void> {

	private Activity mActivity;
	private String mEmail;
	private String mScope;

	public GetNameTask(Activity activity, String email, String scope) {
		mActivity = activity;
		mEmail = email;
		mScope = scope;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			String token = GoogleAuthUtil.getToken(mActivity, mEmail, mScope);
			GleeCore.getInstance().onGoogleUserInfoGet(mEmail, token);
		} catch (UserRecoverableAuthException e) {
			// This subclass of Exception must be caught first, or a consent request would end as a
			// plain login failure below.
			GleeCore.getInstance().handleException(e);
		} catch (Exception e) {
			GleeCore.showToast("LoginError:" + e.getMessage());
			GleeCore.getInstance().mLoginCallback.onLoginFail(e.getMessage());
		}
		return null;
	}
}
