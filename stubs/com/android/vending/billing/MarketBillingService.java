/*
 * Stand-in for the store's billing service, which can't be had here: it says billing is supported
 * and answers every purchase request unpaid. Only code among the tests sets sAnswerPaid.
 */
package com.android.vending.billing;

import android.os.Bundle;

public class MarketBillingService extends IMarketBillingService.Stub {
	public static boolean sAnswerPaid = false;

	@Override
	public Bundle sendBillingRequest(final Bundle pRequest) {
		final Bundle response = new Bundle();
		response.putInt(RESPONSE_CODE, RESULT_OK);
		if (REQUEST_PURCHASE.equals(pRequest.getString(BILLING_REQUEST))) {
			response.putInt(PURCHASE_STATE, sAnswerPaid ? PURCHASED : CANCELED);
		}
		return response;
	}
}
