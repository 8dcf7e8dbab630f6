// Stand-in for Google Mobile Ads' AdRequest and its Builder.
package com.google.android.gms.ads;

import java.util.ArrayList;

public class AdRequest {

	public ArrayList<String> testDevices;

	AdRequest(ArrayList<String> testDevices) {
		this.testDevices = testDevices;
	}

	public static class Builder {
		ArrayList<String> testDevices = new ArrayList<String>();

		public Builder addTestDevice(String deviceId) {
			testDevices.add(deviceId);
			return this;
		}

		public AdRequest build() {
			return new AdRequest(new ArrayList<String>(testDevices));
		}
	}
}
