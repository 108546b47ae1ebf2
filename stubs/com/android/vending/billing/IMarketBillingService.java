/*
 * Stand-in for the store's in-app billing interface, which no registry serves. The app talks to the
 * store through it; MarketBillingService beside it plays the store.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {
	String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
	/** The action that binds the store's billing service. */
	String BIND_ACTION = "com.android.vending.billing.MarketBillingService.BIND";

	String BILLING_REQUEST = "BILLING_REQUEST";
	String CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";
	String REQUEST_PURCHASE = "REQUEST_PURCHASE";
	String PACKAGE_NAME = "PACKAGE_NAME";
	String ITEM_ID = "ITEM_ID";
	String RESPONSE_CODE = "RESPONSE_CODE";
	String PURCHASE_STATE = "PURCHASE_STATE";

	int RESULT_OK = 0;
	int RESULT_BILLING_UNAVAILABLE = 3;
	int PURCHASED = 0;
	int CANCELED = 1;

	Bundle sendBillingRequest(Bundle pRequest) throws RemoteException;

	abstract class Stub extends Binder implements IMarketBillingService {
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IMarketBillingService asInterface(final IBinder pBinder) {
			return pBinder == null ? null : (IMarketBillingService) pBinder.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
