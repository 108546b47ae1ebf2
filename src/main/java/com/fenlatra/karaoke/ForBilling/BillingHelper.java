/*
 * Keeps the store connection and context that BillingService passes in through instantiateHelper,
 * and sends every billing call through sendRequest, which writes the request type into the Bundle.
 * When no connection is held or the remote call throws, sendRequest answers with
 * RESULT_BILLING_UNAVAILABLE instead. requestPurchase turns the answer's purchase state into
 * latestPurchase and then posts an empty message to the completed handler, so setCompletedHandler
 * must be called before a purchase for anyone to hear of it. All state is static, so one
 * connection is shared by the whole process.
 */
package com.fenlatra.karaoke.ForBilling;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

/**
 * Talks to the store through the connection BillingService hands over. A purchase's answer goes
 * into latestPurchase, and the completed handler gets a message.
 */
public class BillingHelper {
	/**
	 * Replaced on each requestPurchase and null until the first one.
	 */
	public static Purchase latestPurchase;

	private static Context mContext;
	private static IMarketBillingService mService;
	private static Handler mCompletedHandler;

	public static class Purchase {
		private final int state;

		Purchase(int state) {
			this.state = state;
		}

		/**
		 * Only PURCHASED counts, so CANCELED or any other state reads as not bought.
		 */
		public boolean isPurchased() {
			return state == IMarketBillingService.PURCHASED;
		}
	}

	/**
	 * BillingService calls this with a null service on disconnect and with both values null on
	 * destroy. A null service makes every request answer unavailable, and a null context makes
	 * stopService do nothing.
	 */
	static void instantiateHelper(Context context, IMarketBillingService service) {
		mContext = context;
		mService = service;
	}

	public static void setCompletedHandler(Handler handler) {
		mCompletedHandler = handler;
	}

	public static boolean isBillingSupported() {
		Bundle response = sendRequest(IMarketBillingService.CHECK_BILLING_SUPPORTED, new Bundle());
		return response.getInt(IMarketBillingService.RESPONSE_CODE) == IMarketBillingService.RESULT_OK;
	}

	public static void requestPurchase(Context activityContext, String itemId) {
		Bundle request = new Bundle();
		request.putString(IMarketBillingService.PACKAGE_NAME, activityContext.getPackageName());
		request.putString(IMarketBillingService.ITEM_ID, itemId);
		Bundle response = sendRequest(IMarketBillingService.REQUEST_PURCHASE, request);
		// An answer with no PURCHASE_STATE, such as the unavailable fallback, counts as CANCELED,
		// so a failed request never reads as bought.
		latestPurchase = new Purchase(response.getInt(IMarketBillingService.PURCHASE_STATE, IMarketBillingService.CANCELED));
		if (mCompletedHandler != null) {
			// Message 0 carries no result, so the handler has to read latestPurchase, which is set
			// just above.
			mCompletedHandler.sendEmptyMessage(0);
		}
	}

	public static void stopService() {
		if (mContext != null) {
			mContext.stopService(new Intent(mContext, BillingService.class));
		}
	}

	private static Bundle sendRequest(String method, Bundle request) {
		request.putString(IMarketBillingService.BILLING_REQUEST, method);
		try {
			if (mService != null) {
				return mService.sendBillingRequest(request);
			}
		} catch (RemoteException e) {
			Log.e("ZZZ", "billing request failed: " + e);
		}
		// Reached when no service is bound or the remote call threw, so isBillingSupported then
		// returns false.
		Bundle unavailable = new Bundle();
		unavailable.putInt(IMarketBillingService.RESPONSE_CODE, IMarketBillingService.RESULT_BILLING_UNAVAILABLE);
		return unavailable;
	}
}
