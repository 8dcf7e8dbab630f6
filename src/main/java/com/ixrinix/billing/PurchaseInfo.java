/*
 * Provider-neutral purchase record: the SKU plus the provider's own purchase object, which
 * consumption passes back.
 */
package com.ixrinix.billing;

import com.ixrinix.billing.google.Purchase;

public class PurchaseInfo {

	public String sku;
	public Object billingProviderPurchaseObject;
	
	public PurchaseInfo(){
	}
	
	public PurchaseInfo(Purchase googlePurchase){
		sku = googlePurchase.getSku();
		billingProviderPurchaseObject = googlePurchase;
	}
	
}
