package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountsException;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;

/**
 * Stand-in for Google Play services' GoogleAuthUtil: the token is the one that
 * Android's AccountManager holds for a "com.google" account and the scope. Where there
 * is none yet, the user's consent is asked with the Intent com.google.android.gms.auth.CONSENT.
 */
public class GoogleAuthUtil {

	public static String getToken(Context ctx, String accountName, String scope)
			throws IOException, UserRecoverableAuthException, GoogleAuthException {
		// No main-thread check here; Play services' getToken throws IllegalStateException when
		// called from the main thread.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
		if (status != ConnectionResult.SUCCESS) {
			throw new GooglePlayServicesAvailabilityException(status, "Google Play services is missing", null);
		}
		AccountManager am = AccountManager.get(ctx);
		for (Account account : am.getAccountsByType("com.google")) {
			if (account.name.equals(accountName)) {
				String token;
				try {
					token = am.blockingGetAuthToken(account, scope, true);
				} catch (AccountsException e) {
					throw new GoogleAuthException(e.getMessage());
				}
				if (token == null) {
					Intent consent = new Intent("com.google.android.gms.auth.CONSENT")
							.putExtra(AccountManager.KEY_ACCOUNT_NAME, accountName).putExtra("scope", scope);
					throw new UserRecoverableAuthException("NeedPermission", consent);
				}
				return token;
			}
		}
		throw new GoogleAuthException("BadUsername: " + accountName);
	}
}
