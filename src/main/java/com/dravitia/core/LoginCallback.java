package com.dravitia.core;

/**
 * GleeCore reports the result of each Facebook or Google login attempt through this interface.
 */
public interface LoginCallback {

	public void onLoginFail(String reason);
	
	public void onLoginCancel();
	
	public void onLoginSuccess(String id,String token);
}
