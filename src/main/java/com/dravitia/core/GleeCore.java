/*
 * Connects an Android activity to Facebook and Google sign-in and forwards in-app purchase
 * requests to GooglePayUtil. init must run first, with an Activity as the context: it stores that
 * context, registers the Facebook login callback and binds the billing service. The host activity
 * forwards its lifecycle calls and onActivityResult here, and each result is routed by request
 * code to Facebook, the Google account picker, auth recovery or billing. Login outcomes reach the
 * LoginCallback given to init, and purchase results reach the PayCallback stored by requestPay.
 */
package com.dravitia.core;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.GooglePlayServicesAvailabilityException;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A single shared instance holds the activity and both callbacks, so GooglePayUtil can reach them
 * through getInstance.
 */
public class GleeCore {

	public enum LoginType {
		Facebook, Google,Guest
	};

	/**
	 * mCtx and mAct point to the same object, because init casts the context to Activity.
	 */
	protected Context mCtx;
	protected Activity mAct;
	/**
	 * Stays null until a login button handler runs, so onResume and onPause do nothing before the
	 * first login attempt.
	 */
	protected LoginType mLoginType;
	protected LoginCallback mLoginCallback;
	/**
	 * Replaced on every requestPay call; only the most recent callback receives a purchase result.
	 */
	protected PayCallback mPayCallback;
	/**
	 * These request codes let onActivityResult tell Google account and recovery results apart from
	 * Facebook and billing results.
	 */
	static final int REQUEST_CODE_PICK_ACCOUNT = 1000;
	static final int REQUEST_CODE_RECOVER_FROM_AUTH_ERROR = 1001;
	static final int REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR = 1002;

	/**
	 * It can also be preloaded from the "GoogleAccountName" preferences, so an account that was
	 * stored earlier skips the picker.
	 */
	private String mEmail; // Received from newChooseAccountIntent(); passed to
							// getToken()
	// This is the scope used for OAuth 2.0 authentication. The scope for OAuth
	// 2.0 looks like a URL, but it is not really a URL.
	private static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";

	private static GleeCore Ins;

	private GleeCore() {

	}

	/**
	 * Creates the instance lazily on the first call, and every later call returns the same object.
	 */
	public static GleeCore getInstance() {
		if (Ins == null)
			Ins = new GleeCore();

		return Ins;
	}

	/**
	 * ctx must be an Activity, or the cast throws ClassCastException. mCtx is set before
	 * bindGoogleService, because the GooglePayUtil constructor reads mCtx from this instance.
	 */
	public void init(Context ctx,LoginCallback lck) {

		mCtx = ctx;
		mAct = (Activity) mCtx;
		mLoginCallback = lck;

		// The SDK is initialised before the CallbackManager is created and the LoginManager is
		// used.
		FacebookSdk.sdkInitialize(mCtx.getApplicationContext());
		mFbCallbackManager = CallbackManager.Factory.create();
		LoginManager
				.getInstance()
				.registerCallback(
						mFbCallbackManager,
						new FacebookCallback<LoginResult>() {
							@Override
                            public void onSuccess(LoginResult loginResult) {
								AccessToken token = loginResult.getAccessToken();
								// The Facebook user id and access token string are reported as the
								// login id and token.
								mLoginCallback.onLoginSuccess(token.getUserId(),token.getToken());
                            }

                            @Override
							public void onCancel() {
								Log.d("Test", "LoginCancel");
								mLoginCallback.onLoginCancel();
							}

							@Override
							public void onError(final FacebookException exception) {
								 // On an authorization error, any current token is logged out and
								 // a new Facebook login starts. Any other error shows a toast and
								 // is reported as a cancel, not through onLoginFail.
								 if (exception instanceof FacebookAuthorizationException) {
					                    AccessToken at = AccessToken.getCurrentAccessToken();
					                    if (at!=null) {
					                        LoginManager.getInstance().logOut();
					                    }
					                    onFacebookLoginBtnClick();
					                } else {
					                	Toast.makeText(mAct, "LoginError:"+exception.getLocalizedMessage(), Toast.LENGTH_LONG).show();
					                	mLoginCallback.onLoginCancel();
					                }
							}
						});
		
		GooglePayUtil.getInstance().bindGoogleService();
	}
	
	
	public void onDestroy(){
		GooglePayUtil.getInstance().onDestroy();
	}

	/**
	 * App event tracking is turned on and off only when the last login attempt was Facebook.
	 */
	public void onResume() {
		if (mLoginType == LoginType.Facebook) {
			AppEventsLogger.activateApp(mCtx);
		}
	}

	public void onPause() {
		if (mLoginType == LoginType.Facebook) {
			AppEventsLogger.deactivateApp(mCtx);
		}
	}
	

	protected void setLoginType(LoginType type) {
		mLoginType = type;
	}

	/**
	 * Asks for the user_friends read permission. The outcome returns through onActivityResult,
	 * then the CallbackManager, then the callback registered in init.
	 */
	public void onFacebookLoginBtnClick() {
		setLoginType(LoginType.Facebook);
		Collection<String> s = new ArrayList<String>();
		s.add("user_friends");
		LoginManager.getInstance().logInWithReadPermissions(mAct, s);
	}

	/**
	 * act launches the account picker, so that activity's onActivityResult must be forwarded here.
	 * mAct is used for preferences and dialogs.
	 */
	public void onGoogleLoginBtnClick(Activity act) {
		setLoginType(LoginType.Google);
		SharedPreferences settings = mAct.getSharedPreferences(
				"GoogleAccountName", Context.MODE_PRIVATE);
		mEmail = settings.getString("Name", null);

		int statusCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(mCtx);
		if (statusCode == ConnectionResult.SUCCESS) {
			getGoogleAccount(act);
		} else if (GooglePlayServicesUtil.isUserRecoverableError(statusCode)) {
			// This dialog uses request code 0, which matches no branch in onActivityResult, so its
			// result only passes through to the Facebook manager and to billing.
			Dialog dialog = GooglePlayServicesUtil.getErrorDialog(statusCode,
					mAct, 0);
			dialog.show();
		} else {
			Toast.makeText(mAct, "Unrecoverable Play Services error",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Removing "Name" leaves mEmail null on the next Google login, so getGoogleAccount opens the
	 * account picker again.
	 */
	public void clearGoogleLoginRecord() {
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				SharedPreferences settings = mAct.getSharedPreferences(
						"GoogleAccountName", Context.MODE_PRIVATE);
				settings.edit().remove("Name").commit();
			}
		});
	}
	
	public void clearFacebookLoginRecord() {
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LoginManager.getInstance().logOut();
			}
		});
	}

	/**
	 * With no known account, it opens the picker and comes back here from onActivityResult. With a
	 * known account, it runs GetNameTask only if a network is connected.
	 */
	private void getGoogleAccount(Activity act) {
		if (mEmail == null) {
			// Method to create an intent to choose account and return results
			String[] accountTypes = new String[] { "com.google" };
			Intent intent = AccountPicker.newChooseAccountIntent(null, null,
					accountTypes, false, null, null, null, null);
			// Activity returns immediately but will run asynchronously:
			// results will be posted to onActivityResult
			act.startActivityForResult(intent, REQUEST_CODE_PICK_ACCOUNT);

		} else {
			// Load the account name
			if (isDeviceOnline()) {
				new GetNameTask(mAct /* activity */, mEmail /* name */, SCOPE)
						.execute();
			} else {
				Toast.makeText(mAct, "No network connection available",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	private CallbackManager mFbCallbackManager;

	/**
	 * Every result is first given to the Facebook CallbackManager, and then matched against the
	 * Google request codes.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d("Test", "----------------onActivityResult--------------resultCode:"+resultCode);
		mFbCallbackManager.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_CODE_PICK_ACCOUNT) {
			if (resultCode == Activity.RESULT_OK) {
				// After an account is picked, mEmail is non-null, so calling getGoogleAccount
				// again takes the GetNameTask branch.
				mEmail = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				getGoogleAccount(mAct);
			} else if (resultCode == Activity.RESULT_CANCELED) {
				// The account picker dialog closed without selecting an
				// account.
				// Notify users that they must pick an account to proceed.
				Toast.makeText(mAct, "You must pick an account",
						Toast.LENGTH_SHORT).show();

				mLoginCallback.onLoginCancel();

			}
		} else if ((requestCode == REQUEST_CODE_RECOVER_FROM_AUTH_ERROR || requestCode == REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR)
				&& resultCode == Activity.RESULT_OK) {
			// Receiving a result that follows a GoogleAuthException, try auth
			// again
			handleAuthorizeResult(resultCode, data);
			// Recovery results return here and are not passed to billing.
			return;
		}

		// Account-picker results and all other results also reach GooglePayUtil, which acts only
		// on its own request code.
		GooglePayUtil.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	private void handleAuthorizeResult(int resultCode, Intent data) {

		// This repeats the RESULT_OK check from the caller and also rejects a null data intent.
		if (data == null || resultCode != Activity.RESULT_OK) {
			return;
		}

		Log.i("Test", "Retrying");
		new GetNameTask(mAct, mEmail, SCOPE).execute();
	}
	
	
	/**
	 * The product is chosen by pid alone. The callback is stored so GooglePayUtil.onActivityResult
	 * can report success to it later.
	 */
	public void requestPay(int pid,float price,PayCallback clk){
		
		mPayCallback = clk;
		GooglePayUtil.getInstance().purchaseRequest(pid);
	}


	/**
	 * Runs on the UI thread. The id is saved under the same "Name" key that onGoogleLoginBtnClick
	 * loads into mEmail, and then login success is reported.
	 */
	protected void onGoogleUserInfoGet(final String id,final String token) {
		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences settings = mAct.getSharedPreferences(
						"GoogleAccountName", Context.MODE_PRIVATE);
				settings.edit().putString("Name", id).commit();

				GleeCore.getInstance().mLoginCallback.onLoginSuccess(id,token);			
			}
		});
	}

	/**
	 * Returns false when there is no active network or it is not connected.
	 */
	private boolean isDeviceOnline() {
		ConnectivityManager connMgr = (ConnectivityManager) mAct
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		return (networkInfo != null && networkInfo.isConnected());
	}

	/**
	 * Posting to the UI thread lets this be called from a background thread. Exceptions other than
	 * the two handled types are dropped without any action.
	 */
	public void handleException(final Exception e) {

		mAct.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (e instanceof GooglePlayServicesAvailabilityException) {
					// The Google Play services APK is old, disabled, or not
					// present.
					// Show a dialog created by Google Play services that allows
					// the user to update the APK
					int statusCode = ((GooglePlayServicesAvailabilityException) e)
							.getConnectionStatusCode();
					Dialog dialog = GooglePlayServicesUtil.getErrorDialog(
							statusCode, mAct,
							REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
					dialog.show();
				} else if (e instanceof UserRecoverableAuthException) {
					// Unable to authenticate, such as when the user has not
					// yet granted
					// the app access to the account, but the user can fix this.
					// Forward the user to an activity in Google Play services.
					Intent intent = ((UserRecoverableAuthException) e)
							.getIntent();
					mAct.startActivityForResult(intent,
							REQUEST_CODE_RECOVER_FROM_PLAY_SERVICES_ERROR);
				}
			}
		});

	}

	/**
	 * init must have run first, because this reads mAct from the shared instance.
	 */
	static void showToast(final String s) {

		final Activity act = GleeCore.getInstance().mAct;
		act.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(act, s, Toast.LENGTH_LONG).show();
			}
		});

	}

}
