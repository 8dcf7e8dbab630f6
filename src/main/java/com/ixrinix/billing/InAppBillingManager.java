/*
 * Fronts billing for the app: init picks an adapter and registers this object as its listener, and
 * each adapter callback is relayed unchanged to the app's listener. Every call except
 * isInitialized goes straight to the adapter, so init must have created one first.
 */
package com.ixrinix.billing;

import android.app.Activity;
import android.content.Intent;

public class InAppBillingManager implements IInAppBillingListener {

	public static final int BILLING_PROVIDER_GOOGLE = 0;
	public static final int BILLING_PROVIDER_AMAZON = 1;
	private boolean loggingOn = true;
	IInAppBillingListener listener = null;
	IBillingProviderAdapter adapter = null;
	Activity parentActivity; 
	
	public void init(Activity parent,int billingProvider, String API_KEY, IInAppBillingListener listener) {
		parentActivity = parent;
		this.listener = listener;
		// Only the Google value builds an adapter; for any other value the adapter stays null and
		// isInitialized reports false.
		if (billingProvider == BILLING_PROVIDER_GOOGLE)
		{
			adapter = new GoogleBillingAdapter();
			BillingProviderParms parms = new BillingProviderParms();
			parms.API_KEY = API_KEY;			
			adapter.init(parms, this);
		}
	}
	
	public void queryProduct(String sku){
		adapter.checkOwnsInventory(sku);
	}

	public boolean isInitialized(){
		return adapter == null?false:adapter.isInitialized();
	}

	
	public void onDispose() {
		adapter.onDispose();

	}

	public void launchPurchaseFlow(String sku) {
		// Uses the activity saved by init, not one supplied by the caller.
		adapter.launchPurchaseFlow(this.parentActivity, sku);
	}

	@Override
	public void onPurchaseComplete(PurchaseInfo purchase) {
		listener.onPurchaseComplete(purchase);
	}

	@Override
	public void onStartupComplete() {
		listener.onStartupComplete();
	}

	@Override
	public void onStartupFailed() {
		listener.onStartupFailed();
	}

	@Override
	public void onPurchaseFailed() {
		listener.onPurchaseFailed();
	}

	@Override
	public void onProductQueryComplete(String sku, boolean hasInventory) {
		listener.onProductQueryComplete(sku, hasInventory);
	}

	public void onHandleActivityResult(int requestCode, int responseCode, Intent data) {
		// The host activity should call this from its own result handler so the adapter can finish
		// a purchase.
		adapter.onHandleActivityResult(requestCode, responseCode, data);
		
	}

	public void onActivityResume() {
	}
	
	public void consumeProduct(PurchaseInfo pi){
		adapter.consumeProduct(pi);
	}

	@Override
	public void onProductConsumed(PurchaseInfo purchase) {
		listener.onProductConsumed(purchase);
		
	}


	
}
