// Stand-in for Amazon Mobile Ads' AdSize (banner sizes in dp).
package com.amazon.device.ads;

public class AdSize {

	public static final AdSize SIZE_1024x50 = new AdSize(1024, 50);

	public int width;
	public int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
