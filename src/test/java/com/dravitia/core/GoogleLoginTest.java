/*
 * Covers GleeCore's Google login, whose token comes from Robolectric's AccountManager: the
 * chooser's answer, a saved name, a cancel, the consent round trip and an unknown account. Results
 * arrive from a background task, so checks wait on the AppActivity log.
 */
package com.dravitia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;

public class GoogleLoginTest extends GameTest {

	/**
	 * Tokens are stored under exactly this string, so it must match the scope the game requests.
	 */
	private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
	private final Account player = new Account("player@gmail.com", "com.google");

	private AccountManager accounts(boolean withToken) {
		// An installed com.google.android.gms package is what makes Play services count as
		// present; without it no token is fetched.
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		shadowOf(app.getPackageManager()).installPackage(gms);
		AccountManager am = AccountManager.get(app);
		shadowOf(am).addAccount(player);
		// With no token stored, the fetch asks for consent instead of logging in.
		if (withToken) {
			am.setAuthToken(player, SCOPE, "g-token");
		}
		launch();
		return am;
	}

	private void pick(String name) throws Exception {
		GleeCore.getInstance().onGoogleLoginBtnClick(activity);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name));
	}

	/**
	 * Asserts after waiting, since await gives up silently after about five seconds.
	 */
	private void awaitLog(String msg) throws Exception {
		await(() -> logged("AppActivity", msg));
		assertTrue(logged("AppActivity", msg));
	}

	@Test
	public void pickedAccountLogsInAndIsSaved() throws Exception {
		accounts(true);
		pick("player@gmail.com");
		awaitLog("onLoginSuccess:player@gmail.com");
		assertEquals("player@gmail.com g-token", login);
		assertEquals("player@gmail.com",
				app.getSharedPreferences("GoogleAccountName", Context.MODE_PRIVATE).getString("Name", null));
	}

	@Test
	public void savedAccountSkipsThePicker() throws Exception {
		accounts(true);
		app.getSharedPreferences("GoogleAccountName", Context.MODE_PRIVATE).edit().putString("Name", "player@gmail.com").commit();
		GleeCore.getInstance().onGoogleLoginBtnClick(activity);
		awaitLog("onLoginSuccess:player@gmail.com");
		assertEquals("player@gmail.com g-token", login);
		// Nothing started for result proves the chooser was skipped.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void cancelledPickerReportsCancel() {
		accounts(true);
		GleeCore.getInstance().onGoogleLoginBtnClick(activity);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertTrue(logged("AppActivity", "onLoginCancel"));
	}

	@Test
	public void consentThenLogsIn() throws Exception {
		AccountManager am = accounts(false);
		pick("player@gmail.com");
		// The consent screen follows the background fetch, so wait until it is started.
		await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.google.android.gms.auth.CONSENT", consent.getAction());
		// The token is stored before consent is answered, so the login that follows consent finds
		// it.
		am.setAuthToken(player, SCOPE, "g-token");
		shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, new Intent());
		awaitLog("onLoginSuccess:player@gmail.com");
		assertEquals("player@gmail.com g-token", login);
	}

	@Test
	public void unknownAccountReportsFail() throws Exception {
		accounts(true);
		pick("stranger@gmail.com");
		// An account AccountManager does not hold fails with "BadUsername: " plus its name, which
		// GetNameTask passes to onLoginFail.
		awaitLog("onLoginFail:BadUsername: stranger@gmail.com");
	}
}
