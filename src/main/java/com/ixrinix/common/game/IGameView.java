package com.ixrinix.common.game;

import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.SurfaceHolder;

/**
 * A surface view driven by a GameThread: onUpdate and onDraw run once per frame.
 */
public interface IGameView extends GestureDetector.OnGestureListener {
	public void onUpdate();
	public void onDraw(Canvas canvas);
	public void setAvgFps(double fps);
	public boolean isActive();
	public void createThread(SurfaceHolder holder);
	public void terminateThread();
}
