/*
 * Callbacks for billing results; InAppBillingManager implements it to relay each adapter callback
 * to the app.
 */
package com.ixrinix.billing;

public interface IInAppBillingListener {
	
	public void onPurchaseComplete(PurchaseInfo purchase);
	public void onProductConsumed(PurchaseInfo purchase);
	public void onPurchaseFailed();
	public void onStartupComplete();
	public void onStartupFailed();
	public void onProductQueryComplete(String sku, boolean hasInventory);
}
