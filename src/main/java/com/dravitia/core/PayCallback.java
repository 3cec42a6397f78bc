package com.dravitia.core;

/**
 * Receives the successful purchase data that GooglePayUtil builds.
 */
public interface PayCallback {
	
	public void onPaySuccess(String data);

}
