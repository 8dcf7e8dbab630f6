// Stand-in for Amazon Mobile Ads' AdRegistration (keeps the app key).
package com.amazon.device.ads;

public class AdRegistration {

	public static String appKey;

	public static void setAppKey(String key) {
		appKey = key;
	}
}
