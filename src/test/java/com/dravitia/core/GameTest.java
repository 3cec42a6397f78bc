/*
 * Base of the Robolectric tests: fresh() clears the GleeCore and GooglePayUtil singletons and
 * binds the test billing service, launch() starts AppActivity and records logins into login, and
 * idle and await run the main looper while background work ends.
 */
package com.dravitia.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;
import com.lorvanix.pockxy.sm.gp.AppActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts AppActivity as the game does, from fresh singletons, with the billing stand-in bound. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	protected Application app;
	protected InAppBillingService billing;
	protected ActivityController<AppActivity> controller;
	protected AppActivity activity;
	/** What the last login handed to the game, as "id token". */
	protected String login;

	@Before
	public void fresh() throws Exception {
		// Nulls each static field typed as its own class, where these singletons keep their
		// instance, so getInstance builds anew and no state leaks between tests.
		for (Class<?> c : new Class<?>[] { GleeCore.class, GooglePayUtil.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		app = RuntimeEnvironment.getApplication();
		billing = new InAppBillingService(app);
		// A bindService for Play's billing action and package gets this in-process object as its
		// binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), billing);
	}

	protected void launch() {
		controller = Robolectric.buildActivity(AppActivity.class).setup();
		activity = controller.get();
		// Read after setup, once onCreate has run; the wrapper still forwards every call, so
		// AppActivity logs as before.
		final LoginCallback game = GleeCore.getInstance().mLoginCallback;
		GleeCore.getInstance().mLoginCallback = new LoginCallback() {
			public void onLoginFail(String reason) {
				game.onLoginFail(reason);
			}

			public void onLoginCancel() {
				game.onLoginCancel();
			}

			public void onLoginSuccess(String id, String token) {
				// For id 1001 and token fb-token this records "1001 fb-token".
				login = id + " " + token;
				game.onLoginSuccess(id, token);
			}
		};
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(msg)) {
				return true;
			}
		}
		return false;
	}

	/** Waits for the game's background threads, running the main looper meanwhile. */
	protected void await(BooleanSupplier done) throws InterruptedException {
		// At most 500 polls 10 ms apart, about five seconds; a timeout returns quietly, so callers
		// assert afterwards.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
	}
}
