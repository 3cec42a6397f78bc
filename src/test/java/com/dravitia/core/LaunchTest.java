/*
 * Checks startup and pause handling: launch binds billing once, a 16-minute pause ends the game
 * with an alert titled by the app name, and an immediate resume leaves it running.
 */
package com.dravitia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Has Robolectric instrument org.cocos2dx.lib, home of the ActivityPauseMonitor that AppActivity
 * calls on pause and resume.
 */
@Config(instrumentedPackages = "org.cocos2dx.lib")
public class LaunchTest extends GameTest {

	@Test
	public void launchBindsBilling() {
		launch();
		assertTrue(logged("AppActivity", "AppActivity created"));
		assertTrue(logged("Nova-BindService", "# Google Service bind OK. #"));
		assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
	}

	@Test
	public void longPauseClosesTheGame() {
		launch();
		controller.pause();
		// Moves simulated time only; no real wait happens.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(16));
		controller.resume();
		assertEquals(app.getString(R.string.app_name), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shortPauseKeepsTheGame() {
		launch();
		controller.pause();
		controller.resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(activity.isFinishing());
	}
}
