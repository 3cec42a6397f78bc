/*
 * Runs Google Play in-app billing through the bound IInAppBillingService using API version 3.
 * bindGoogleService sets mService once the service connects and supports "inapp" items. After
 * that, purchaseRequest starts a purchase flow whose result comes back through
 * GleeCore.onActivityResult into this class's onActivityResult. A successful purchase is consumed
 * on a background thread and reported to GleeCore's PayCallback. QueryPurchasedItems consumes
 * owned items page by page.
 */
package com.dravitia.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;

import org.json.JSONObject;

public class GooglePayUtil 
{
	 /**
	  * Maps purchase numbers 1 to 8 to product id strings. For example, 3 returns the third
	  * string, while 0 or 9 hit default and return "", which purchaseRequest still passes to
	  * getBuyIntent.
	  */
	 private static String getPid(int pid){
		 
		 String Pid = "";
		 switch (pid) {
		case 1:Pid="product_0.99_com.lorvanix.pockxy.sm.gp";		 
			break;
		case 2:Pid="product_4.99_com.lorvanix.pockxy.sm.gp";		 
			break;
		case 3:Pid="product_9.99_com.lorvanix.pockxy.sm.gp";		 
			break;
		case 4:Pid="product_19.99_com.lorvanix.pockxy.sm.gp";		 
			break;
		case 5:Pid="product_29.99_com.lorvanix.pockxy.sm.gp";		 
			break;
		case 6:Pid="product_59.99_com.lorvanix.pockxy.sm.gp";		 
			break;
		case 7:Pid="product_119.99_com.lorvanix.pockxy.sm.gp";		 
			break;
		case 8:Pid="product_5.99_com.lorvanix.pockxy.sm.gp_month";		 
			break;
		default:
			break;
		}
		 return Pid;
	 }

    private Context mCtx;
    /**
     * Stays null until onServiceConnected confirms billing support, and goes back to null on
     * disconnect. The purchase and query methods check it before use.
     */
    private IInAppBillingService mService;
    private static GooglePayUtil ins;
    /**
     * Lets onActivityResult pick out the purchase flow's result from everything GleeCore forwards.
     */
    private static final int CODE_REQUEST_GPV3 = 20140418;
	private static final String developerPayload = "Acme Works";

    /**
     * Takes its context from GleeCore, so GleeCore.init must set mCtx before this instance is
     * first created.
     */
    private GooglePayUtil(){
    	mCtx = GleeCore.getInstance().mCtx;
    }
    
    public static GooglePayUtil getInstance()
    {
    	if(ins == null)
    		ins = new GooglePayUtil();
    	
    	return ins;
    }
    
    private ServiceConnection mServiceConn;
    /**
     * Binding is asynchronous, so mService is still null right after this returns until
     * onServiceConnected runs.
     */
    public void bindGoogleService()
    {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            	Toast.makeText(mCtx, "谷歌服务连接失败，请退出重试", Toast.LENGTH_LONG).show();
                Log.d("Nova-BindService", "# Bind Google Servcie Failed # mService is NULL");
            }

             @Override 
             public void onServiceConnected(ComponentName name, 
                    IBinder service) {
            	mService = IInAppBillingService.Stub.asInterface(service);
             	try {
					// A response code of 0 means "inapp" billing is supported. Any other code
					// clears mService, so purchase requests show the failure toast.
					if(mService.isBillingSupported(3, mCtx.getPackageName(), "inapp") == 0)
					{
		                Log.d("Nova-BindService", "# Google Service bind OK. #");
					}
					else
					{
		                mService = null;
		                Log.d("Nova-BindService", "# Bind Google Servcie Failed. # mService is NULL");
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
             }
        };
         
        mCtx.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), 
        		mServiceConn, Context.BIND_AUTO_CREATE);
    }
    
    /**
     * Unbinds only while a supported service is held.
     */
    public void onDestroy()
    {
        if (mService != null && mServiceConn != null) {
            mCtx.unbindService(mServiceConn);
        }
    }
    
    
	public void purchaseRequest(int pid) 
	{
		try {
			if(mService == null)
			{
				Log.d("Nova-PayRequest", "# Bind Google Servcie Failed. # mService is NULL");
				Toast.makeText(mCtx, "谷歌服务连接失败，请退出重试", Toast.LENGTH_LONG).show();
				return ;
			}
			
			// In the returned bundle, RESPONSE_CODE 0 means BUY_INTENT holds the pending intent
			// for the purchase screen.
			Bundle buyIntentBundle = mService.getBuyIntent(3, 
					mCtx.getPackageName(), getPid(pid), "inapp",
					developerPayload);
			int code = buyIntentBundle.getInt("RESPONSE_CODE");
			if(code == 0)
			{
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				try {
					((Activity) mCtx).startIntentSenderForResult(
							pendingIntent.getIntentSender(),
							CODE_REQUEST_GPV3, new Intent(),
							0, 0, 0);
					Log.d("Nova-PayRequest", "# Purchase request send successfully. #");
				} catch (IntentSender.SendIntentException e) {
					e.printStackTrace();
				}
			} else {
				// A non-zero code is shown to the user in a toast, and no callback is called.
				Toast.makeText(mCtx, "支付失败，错误码:" + code, Toast.LENGTH_LONG).show();
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fires the pay callback only for RESULT_OK with RESPONSE_CODE 0. Any exception, such as a
	 * JSON parse failure, is logged and no callback is called.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == CODE_REQUEST_GPV3) 
		{	
			try {
				int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
				String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
				if (resultCode == Activity.RESULT_OK && responseCode == 0)
				{
					Log.d("Nova-PayResult", "# Purchase Succeed #");
					JSONObject jo = new JSONObject(purchaseData);
					String purchaseToken = jo.getString("purchaseToken");
					// The purchase is consumed before success is reported; the consumption runs on
					// its own thread.
					ConsumingPurchase(purchaseToken);
					JSONObject retdata = new JSONObject();
					retdata.put("purchaseData", purchaseData);
					retdata.put("dataSignature", dataSignature);
					
			    	// The callback receives "Google&" followed by a JSON object holding the raw
			    	// purchase data and its signature.
			    	GleeCore.getInstance().mPayCallback.onPaySuccess("Google&"+retdata.toString());
					
				} else {
					Log.d("Nova-PayResult", "# Purchase Canceled #");
					Toast.makeText(mCtx, "取消支付", Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.d("Nova-PayResult", "errorMsg : " + e.getMessage());
			}
		}
	}
	
	/**
	 * The blocking binder call runs on a new thread, so this returns at once and the result is
	 * only logged.
	 */
	public void ConsumingPurchase(final String purchaseToken)
	{
		new Thread() {
			public void run(){
				try {
					int response = mService.consumePurchase(3, mCtx.getPackageName(), purchaseToken);
					if(response == 0)
						Log.d("Nova-ConsumeItem", "# Consume purchased item SUCCEED #");
					else
						Log.d("Nova-ConsumeItem", "# Consume purchased item FAILED#");
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Token is the continuation token; pass null for the first page. Each owned item's
	 * purchaseToken is handed to ConsumingPurchase.
	 */
	public void QueryPurchasedItems(String Token)
	{
		try {
			if(mService == null)
			{
				Log.d("Nova-QueryItems", "# Bind Google Servcie Failed # mService is NULL");
				Toast.makeText(mCtx, "谷歌服务连接失败，请退出重试", Toast.LENGTH_SHORT).show();
				return ;
			}
			
			Bundle ownedItems = mService.getPurchases(3, 
					mCtx.getPackageName(), "inapp", Token);
			int response = ownedItems.getInt("RESPONSE_CODE");
			Log.d("NOVA",ownedItems.toString());
			if(response == 0)  //查询成功
			{
				ArrayList<String> purchaseDataList =
		                   ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
				
				if(purchaseDataList.size() > 0)
				{
					int i;
					for(i=0; i<purchaseDataList.size(); i++)
					{
						String purchaseToken = new JSONObject(purchaseDataList.get(i)).getString("purchaseToken");
						ConsumingPurchase(purchaseToken);
					}
					// When the loop ends, i equals the list size; for example, 3 tokens give a
					// logged count of 3 dispatched consumptions.
					Log.d("Nova-QueryItem", "# Queried " + i + " Items consumed successfully #");
				}
				
				String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
				
				// Fetch the next page of owned items, if any
				if(continuationToken != null)
					QueryPurchasedItems(continuationToken);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
