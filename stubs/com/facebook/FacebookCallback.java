package com.facebook;

/** Stand-in for the Facebook SDK's FacebookCallback. */
public interface FacebookCallback<RESULT> {

	public void onSuccess(RESULT result);

	public void onCancel();

	public void onError(FacebookException error);
}
