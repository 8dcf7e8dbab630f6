// Stand-in for Amazon Mobile Ads' AdLayout: a plain, empty banner view of the given size.
package com.amazon.device.ads;

import android.app.Activity;
import android.view.View;

public class AdLayout extends View {

	public AdSize adSize;

	public AdLayout(Activity activity, AdSize adSize) {
		super(activity);
		this.adSize = adSize;
	}

	public void destroy() {
		// nothing is loaded, so nothing to release
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.min(MeasureSpec.getSize(widthMeasureSpec), (int) (adSize.width * density)), (int) (adSize.height * density));
	}
}
