package com.facebook;

/** Stand-in for the Facebook SDK's AccessToken: a user id, a token and the current one. */
public class AccessToken {

	private static AccessToken sCurrent;

	private final String mUserId;
	private final String mToken;

	AccessToken(String userId, String token) {
		mUserId = userId;
		mToken = token;
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		sCurrent = token;
	}

	public String getUserId() {
		return mUserId;
	}

	public String getToken() {
		return mToken;
	}
}
