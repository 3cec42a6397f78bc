/*
 * Drives GleeCore's Facebook login: the button must start the com.facebook.LOGIN screen, and each
 * test answers it with a result whose extras choose success, cancel or error.
 */
package com.dravitia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;

import org.junit.Test;

public class FacebookLoginTest extends GameTest {

	/**
	 * Returns the started screen's Intent so that a result can be delivered against its request.
	 */
	private Intent login() {
		GleeCore.getInstance().onFacebookLoginBtnClick();
		Intent screen = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.facebook.LOGIN", screen.getAction());
		return screen;
	}

	private void signIn() {
		shadowOf(activity).receiveResult(login(), Activity.RESULT_OK,
				new Intent().putExtra("user_id", "1001").putExtra("token", "fb-token"));
	}

	@Test
	public void loginReportsSuccess() {
		launch();
		signIn();
		assertTrue(logged("AppActivity", "onLoginSuccess:1001"));
		assertEquals("1001 fb-token", login);
		// The token reaches the game but must never appear in its log.
		assertFalse(logged("AppActivity", "fb-token"));
	}

	@Test
	public void cancelReportsCancel() {
		launch();
		shadowOf(activity).receiveResult(login(), Activity.RESULT_CANCELED, null);
		assertTrue(logged("AppActivity", "onLoginCancel"));
	}

	@Test
	public void authorizationErrorLogsOutAndLogsInAgain() {
		launch();
		signIn();
		// An authorization error must clear the current token and start the login screen again.
		shadowOf(activity).receiveResult(login(), Activity.RESULT_CANCELED,
				new Intent().putExtra("error", "expired").putExtra("authorization_error", true));
		assertNull(AccessToken.getCurrentAccessToken());
		assertEquals("com.facebook.LOGIN", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void resumeActivatesAppEventsAfterLogin() {
		launch();
		signIn();
		// After a login, a pause and resume must log both app-event deactivation and activation.
		controller.pause().resume();
		assertTrue(logged("AppEventsLogger", "deactivateApp"));
		assertTrue(logged("AppEventsLogger", "activateApp"));
	}
}
