/*
 * Hosts the game: each lifecycle step and activity result is forwarded to the GleeCore singleton,
 * which also calls back here for login and payment results; the callbacks only log under the
 * AppActivity tag, where the tests look for them.
 */
package com.lorvanix.pockxy.sm.gp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dravitia.core.GleeCore;
import com.dravitia.core.LoginCallback;
import com.dravitia.core.PayCallback;

import org.cocos2dx.lib.ActivityPauseMonitor;

public class AppActivity extends Activity implements LoginCallback, PayCallback {

	private final ActivityPauseMonitor mPauseMonitor = new ActivityPauseMonitor();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("AppActivity", "AppActivity created");
		// The activity fills both arguments; GameTest expects GleeCore's mLoginCallback to be set
		// once onCreate has run.
		GleeCore.getInstance().init(this, this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GleeCore.getInstance().onResume();
		mPauseMonitor.resume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GleeCore.getInstance().onPause();
		mPauseMonitor.pause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		GleeCore.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		GleeCore.getInstance().onDestroy();
		super.onDestroy();
	}

	public void onLoginFail(String reason) {
		Log.d("AppActivity", "onLoginFail:" + reason);
	}

	public void onLoginCancel() {
		Log.d("AppActivity", "onLoginCancel");
	}

	/**
	 * Logs only the id; FacebookLoginTest checks that the token never reaches the log.
	 */
	public void onLoginSuccess(String id, String token) {
		Log.d("AppActivity", "onLoginSuccess:" + id);
	}

	public void onPaySuccess(String data) {
		Log.d("AppActivity", "onPaySuccess:" + data);
	}
}
