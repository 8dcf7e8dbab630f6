/*
 * Adapts an IabHelper to the IBillingProviderAdapter contract and acts as the listener for all of
 * its callbacks. Startup runs in two stages: init starts setup, and a successful setup queries
 * inventory. Only a successful inventory query sets isInit and reports onStartupComplete; a
 * failure at either stage reports onStartupFailed. Purchases start in launchPurchaseFlow and
 * finish in onIabPurchaseFinished, once the host activity forwards its result to
 * onHandleActivityResult. Every result goes to the single listener passed to init.
 */
package com.ixrinix.billing;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ixrinix.billing.google.IabHelper;
import com.ixrinix.billing.google.IabResult;
import com.ixrinix.billing.google.Inventory;
import com.ixrinix.billing.google.Purchase;
import com.ixrinix.common.ContextManager;

public class GoogleBillingAdapter implements IBillingProviderAdapter, IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener,
		IabHelper.OnIabPurchaseFinishedListener, IabHelper.OnConsumeFinishedListener {

	IabHelper iabHelper;
	IInAppBillingListener listener;
	boolean isInit = false;
	/**
	 * Snapshot from the startup inventory query; it is not refreshed after purchases or
	 * consumption.
	 */
	Inventory inventory = null;
	
	@Override
	public void init(BillingProviderParms parms, IInAppBillingListener listener) {
		this.listener = listener;
		iabHelper = new IabHelper(ContextManager.ctx, ((BillingProviderParms) parms).API_KEY);
		iabHelper.startSetup(this);		
	}

	@Override
	public boolean isInitialized() {
		return isInit;
	}

	@Override
	public void launchPurchaseFlow(Activity activity, String sku) {

		String payload = "";
		try {
			// 10001 is the request code for the activity result that onHandleActivityResult later
			// forwards; the payload is empty.
			iabHelper.launchPurchaseFlow(activity, sku, 10001, this, payload);
		} catch (Exception ex) {
			Log.e("GoogleBillingAdapter","launchPurchaseFlowException: " + ex.getMessage());
		}
	}

	@Override
	public void checkOwnsInventory(String sku){
		// Before the inventory query succeeds, or after onDispose, every SKU is reported as not
		// owned.
		if(inventory == null)
			listener.onProductQueryComplete(sku, false); 
		else {
			Purchase purchase = inventory.getPurchase(sku);
			listener.onProductQueryComplete(sku, purchase!=null?true:false);
		}
		
	}
	
	@Override
	public void onIabSetupFinished(IabResult result) {
		try {
			if (result.isFailure()) {
				isInit = false;
				listener.onStartupFailed();
			}

			else {
				if (iabHelper != null) {
					iabHelper.queryInventoryAsync(this);
				}
			}
	    } catch (Exception ex) {
			Log.e("GoogleBillingAdapter", "onIabSetupFinished: " + ex.getMessage());
		}
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv) {
	
		if (result.isSuccess()){
			inventory = inv;
			isInit = true;
			listener.onStartupComplete();
		}
		else{
			isInit = false;
			listener.onStartupFailed();
		}
	}

	@Override
	public void onDispose() {
		if (iabHelper != null){
			try{
				iabHelper.dispose();
			} catch (Exception e){
				//just ignore it
			}
		}
		
		iabHelper = null;
		inventory = null;
	}
	
	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		if (result.isSuccess())
			listener.onPurchaseComplete(new PurchaseInfo(info));
		else
			listener.onPurchaseFailed();
	}
	
	@Override
	public void onHandleActivityResult(int requestCode, int responseCode, Intent data) {
		// The host activity's result is routed here so the helper can finish the purchase and call
		// onIabPurchaseFinished.
		iabHelper.handleActivityResult(requestCode, responseCode, data);
		
	}

	@Override
	public void onActivityResume() {
	}
	@Override	
	public void consumeProduct(PurchaseInfo pi) {

		try {
            // The cast requires a PurchaseInfo built from a Google Purchase, such as the one
            // onIabPurchaseFinished produces.
            iabHelper.consumeAsync((Purchase) pi.billingProviderPurchaseObject, this);
        } catch (Exception ex) {
            Log.e("GoogleBillingAdapter","onIabSetupFinished: " + ex.getMessage());
        }
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		
		listener.onProductConsumed(new PurchaseInfo(purchase));
	}

}
