/*
 * Binds to the store's billing service when created and hands the connection to BillingHelper, or
 * a null service when the connection drops. On destroy it clears the helper's references before
 * unbinding.
 */
package com.fenlatra.karaoke.ForBilling;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IMarketBillingService;

/**
 * Connects to the store's billing service and hands the connection to BillingHelper; lets go of it
 * when destroyed.
 */
public class BillingService extends Service implements ServiceConnection {

	@Override
	public void onCreate() {
		super.onCreate();
		Intent intent = new Intent(IMarketBillingService.BIND_ACTION);
		// Limits the bind to the store's package, so only that app can answer the action.
		intent.setPackage("com.android.vending");
		bindService(intent, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind here, so this service is only started.
		return null;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		BillingHelper.instantiateHelper(this, IMarketBillingService.Stub.asInterface(service));
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		BillingHelper.instantiateHelper(this, null);
	}

	@Override
	public void onDestroy() {
		BillingHelper.instantiateHelper(null, null);
		unbindService(this);
		super.onDestroy();
	}
}
