// Stand-in for the Google in-app billing helper's Inventory: the purchases the user owns.
package com.ixrinix.billing.google;

import java.util.HashMap;

public class Inventory {

	HashMap<String, Purchase> purchases = new HashMap<String, Purchase>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}
}
