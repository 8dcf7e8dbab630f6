// Stand-in for Google Mobile Ads' AdListener (only the load callback the game uses).
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}
}
