/*
 * Carries the API key that InAppBillingManager hands to a billing adapter's init.
 */
package com.ixrinix.billing;

public class BillingProviderParms {
    public String API_KEY;
    }
