// Stand-in for the Google in-app billing helper's Purchase: an owned product.
package com.ixrinix.billing.google;

public class Purchase {

	String sku;

	Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
