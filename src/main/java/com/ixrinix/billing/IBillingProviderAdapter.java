/*
 * Contract each billing backend meets for InAppBillingManager: init with a listener, then buy,
 * check ownership, consume and release, with activity results forwarded in.
 */
package com.ixrinix.billing;

import android.app.Activity;
import android.content.Intent;

public interface IBillingProviderAdapter {

	public void init(BillingProviderParms parms, IInAppBillingListener listener);
	public boolean isInitialized();
	public void launchPurchaseFlow(Activity activity, String sku);
	public void checkOwnsInventory(String sku);
	public void onDispose();
	public void onHandleActivityResult(int requestCode, int responseCode, Intent data);
	public void onActivityResume();	
	public void consumeProduct(PurchaseInfo pi);
}
