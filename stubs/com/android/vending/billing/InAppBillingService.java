package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for Google Play's billing service. It answers unpaid: a purchase goes
 * through only after a test's own call to setPaid(true). It owns the items bought
 * until they are consumed. purchaseResult() is the Intent that Play's purchase screen
 * returns for the last buy intent.
 */
public class InAppBillingService extends IInAppBillingService.Stub {

	private final Context mCtx;
	private final Map<String, String> mOwned = new LinkedHashMap<String, String>();
	private boolean mPaid;
	private String mSku;
	private String mPayload;
	private int mOrders;

	public InAppBillingService(Context ctx) {
		mCtx = ctx;
	}

	public synchronized void setPaid(boolean paid) {
		mPaid = paid;
	}

	@Override
	public int isBillingSupported(int apiVersion, String packageName, String type) {
		return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
	}

	@Override
	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) {
		Bundle ret = new Bundle();
		if (sku == null || sku.isEmpty()) {
			ret.putInt("RESPONSE_CODE", 4);
			return ret;
		}
		mSku = sku;
		mPayload = developerPayload;
		Intent screen = new Intent("com.android.vending.billing.PURCHASE").putExtra("productId", sku);
		ret.putInt("RESPONSE_CODE", 0);
		ret.putParcelable("BUY_INTENT", PendingIntent.getActivity(mCtx, 0, screen, PendingIntent.FLAG_IMMUTABLE));
		return ret;
	}

	public synchronized Intent purchaseResult() throws Exception {
		Intent data = new Intent();
		if (!mPaid || mSku == null) {
			return data.putExtra("RESPONSE_CODE", 1);
		}
		String token = mCtx.getPackageName() + ".order." + (++mOrders);
		String purchase = new JSONObject().put("productId", mSku).put("purchaseToken", token)
				.put("developerPayload", mPayload).toString();
		mOwned.put(token, purchase);
		mSku = null;
		// The signature is a Base64 SHA-256 digest of the JSON, not the RSA signature Play makes
		// with the app's key.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(purchase.getBytes("UTF-8"));
		return data.putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", purchase)
				.putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(digest, Base64.NO_WRAP));
	}

	@Override
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		Bundle ret = new Bundle();
		ret.putInt("RESPONSE_CODE", 0);
		ret.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>(mOwned.values()));
		return ret;
	}

	@Override
	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return mOwned.remove(purchaseToken) != null ? 0 : 8;
	}
}
