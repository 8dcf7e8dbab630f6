/*
 * Flashes a single square of `size` pixels at a random screen position. onUpdate starts a flash
 * once a random delay has passed since the last one and turns it off after FLASH_TIME units of the
 * clock it is given. onDraw paints the square only while the flash is on, so p is always created
 * before it is drawn.
 */
package com.ixrinix.galaxywars.common;

import android.graphics.Canvas;
import android.graphics.Point;

import com.ixrinix.common.ContextManager;

public class TwinkleEngine {
	private long lastTwinkle = 0;
	private int twinkleDelay = 500;
	private long flashStart = 0;
	private boolean flashOn = false;

	private final static int MIN_DELAY = 500;
	private final static int MAX_DELAY = 5000;
	private static final int FLASH_TIME = 50;
	
	private Point p;
	private int size = 1;
	
	public void onUpdate(long current) {
		if ((lastTwinkle + twinkleDelay) < current) {
			if (p == null) {
				p = new Point();
			}
			p.x = ContextManager.getRandomGenerator().nextInt(ContextManager.screenWidth);
			p.y = ContextManager.getRandomGenerator().nextInt(ContextManager.screenHeight);
			flashStart = current;
			lastTwinkle = current;
			flashOn = true;
			// nextInt(4500) + 500 puts the next delay between 500 and 4999.
			twinkleDelay = ContextManager.getRandomGenerator().nextInt(MAX_DELAY-MIN_DELAY) + MIN_DELAY;
		}
		
		if (flashOn && (flashStart + FLASH_TIME) < current) {
			flashOn = false;
		}
	}
	
	public void onDraw(Canvas c) {
		if (flashOn) {
			c.drawRect(p.x, p.y, p.x + size, p.y + size, PaintManager.twinklePaint);
		}
	}
}
