/*
 * Covers GleeCore's Google Play purchases against the in-process billing service: paid, unpaid,
 * unknown product, refused bind, a leftover purchase and unbinding on destroy. A buy completes
 * when the service's purchaseResult is fed back under the request code of the IntentSender the
 * game started.
 */
package com.dravitia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends GameTest {

	/**
	 * Items the service still owns, that is bought but not yet consumed.
	 */
	private int owned() {
		return billing.getPurchases(3, app.getPackageName(), "inapp", null)
				.getStringArrayList("INAPP_PURCHASE_DATA_LIST").size();
	}

	private void buy(int pid) throws Exception {
		launch();
		GleeCore.getInstance().requestPay(pid, 0.99f, activity);
		shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
				Activity.RESULT_OK, billing.purchaseResult());
	}

	@Test
	public void paidPurchasePaysAndIsConsumed() throws Exception {
		billing.setPaid(true);
		buy(1);
		assertTrue(logged("AppActivity", "onPaySuccess:Google&"));
		assertTrue(logged("AppActivity", "product_0.99_com.lorvanix.pockxy.sm.gp"));
		assertTrue(logged("AppActivity", "dataSignature"));
		// Consumption happens in the background, so wait until nothing is owned.
		await(() -> owned() == 0);
		assertEquals(0, owned());
	}

	@Test
	public void unpaidPurchaseIsCancelled() throws Exception {
		buy(2);
		assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
		assertFalse(logged("AppActivity", "onPaySuccess"));
	}

	@Test
	public void unknownProductToastsItsCode() {
		launch();
		GleeCore.getInstance().requestPay(0, 0f, activity);
		// The service answers 4 only for a null or empty SKU, so product 0 is expected to map to
		// none.
		assertEquals("支付失败，错误码:4", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedBindToastsFailure() {
		shadowOf(app).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		launch();
		GleeCore.getInstance().requestPay(1, 0.99f, activity);
		assertEquals("谷歌服务连接失败，请退出重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void queryConsumesLeftoverPurchase() throws Exception {
		billing.setPaid(true);
		launch();
		GleeCore.getInstance().requestPay(3, 9.99f, activity);
		// Completes the purchase in the service without telling the game, leaving one unconsumed
		// item for the query.
		billing.purchaseResult();
		assertEquals(1, owned());
		GooglePayUtil.getInstance().QueryPurchasedItems(null);
		await(() -> owned() == 0);
		assertEquals(0, owned());
	}

	@Test
	public void destroyUnbinds() {
		launch();
		controller.destroy();
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}
}
