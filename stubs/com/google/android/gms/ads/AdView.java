// Stand-in for Google Mobile Ads' AdView: a plain banner view that "loads" locally and draws a bar marked "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

	public String adUnitId;
	public AdSize adSize;
	// true once a requested ad has loaded; only a loaded banner is drawn
	public boolean loaded = false;
	AdListener adListener;
	boolean destroyed = false;
	Handler handler = new Handler(Looper.getMainLooper());
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		// Delivered later on the main thread, so a listener set right after this call still hears it.
		handler.post(new Runnable() {
			public void run() {
				if (destroyed)
					return;
				loaded = true;
				requestLayout();
				invalidate();
				if (adListener != null)
					adListener.onAdLoaded();
			}
		});
	}

	public void destroy() {
		destroyed = true;
		loaded = false;
		adListener = null;
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (adSize != null && adSize.width > 0)
			width = Math.min(width, (int) (adSize.width * density));
		int height = (int) ((adSize != null && adSize.height > 0 ? adSize.height : 50) * density);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!loaded)
			return;
		paint.setColor(Color.DKGRAY);
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(getHeight() * 0.5f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("Ad", getWidth() / 2f, getHeight() * 0.68f, paint);
	}
}
