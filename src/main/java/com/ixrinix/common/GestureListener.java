/*
 * Each gesture callback passes its arguments unchanged to the IGameView given at construction and
 * returns the view's answer, so the view alone decides whether a gesture is consumed. Callbacks
 * not overridden here, such as double taps, keep the defaults of SimpleOnGestureListener.
 */
package com.ixrinix.common;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ixrinix.common.game.IGameView;

/**
 * Hands each gesture of a GestureDetector to the view's own handler.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
	/**
	 * Fixed for the listener's lifetime; every override below reads it.
	 */
	private final IGameView view;

	public GestureListener(IGameView view) {
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return view.onDown(e);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return view.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		view.onLongPress(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return view.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public void onShowPress(MotionEvent e) {
		view.onShowPress(e);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return view.onSingleTapUp(e);
	}
}
