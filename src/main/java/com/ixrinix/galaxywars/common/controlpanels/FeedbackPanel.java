/*
 * Draws the feedback tab as a column of four buttons, and a tap on one calls the matching
 * MainMenuView action: rate, web form, community page or email. initRects must run first, because
 * it builds each button rect, label point and touch rect from the given location. A tap sets that
 * button's touched flag and btnTouchedTime, and onUpdate clears all the flags through reset after
 * the delay.
 */
package com.ixrinix.galaxywars.common.controlpanels;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.common.MainMenuView;
import com.ixrinix.galaxywars.common.PaintManager;
import com.ixrinix.galaxywars.common.UIRenderer;
import com.ixrinix.physics2d.Point;

public class FeedbackPanel
{
	Rect location;
	
	Rect rateRect;
	Point ratePoint;
	Rect rateTouchRect;
	boolean rateTouched = false;
	
	Rect onlineRect;
	Point onlinePoint;
	Rect onlineTouchRect;
	boolean onlineTouched = false;
	
	Rect supportRect;
	Point supportPoint;
	Rect supportTouchRect;
	boolean supportTouched = false;
	
	Rect googleRect;
	Point googlePoint;
	Rect googleTouchRect;
	boolean googleTouched = false;
	
	/**
	 * Shared by all four buttons; only the latest press counts for the highlight timeout.
	 */
	long btnTouchedTime;
	
	MainMenuView parent = null;
	
	public FeedbackPanel(MainMenuView parent)
	{
		this.parent = parent;
	}
	
	public boolean handleClick(int x, int y)
	{
		boolean result = false;
		
		// Only the first matching touch rect acts, checked in the order rate, online, google plus,
		// support, which differs from the top-to-bottom layout order.
		if (rateTouchRect.contains(x, y))
		{
			rateTouched = true;
			parent.launchMarket();
			result = true;
		}
		else if (onlineTouchRect.contains(x, y))
		{
			onlineTouched = true;
			parent.launchWebForm();
			result = true;
		}
		else if (googleTouchRect.contains(x, y))
		{
			googleTouched = true;
			parent.launchGooglePlusCommunity();
			result = true;
		}
		else if (supportTouchRect.contains(x, y))
		{
			supportTouched = true;
			parent.emailSupport();
			result = true;
		}
		
		// The click sound and the timestamp follow only a tap that hit a button.
		if (result)
		{
			btnTouchedTime = System.currentTimeMillis();
			if (SettingsManager.soundEnabled())
			{
				SoundManager.playSound(1);
			}
		}
		
		return result;
	}
	
	public void reset()
	{
		rateTouched = false;
		onlineTouched = false;
		supportTouched = false;
		googleTouched = false;
	}
	
	/**
	 * The given Rect is kept by reference and its bottom is changed below, so the caller's
	 * rectangle changes too.
	 */
	public void initRects(Rect loc)
	{
		location = loc;
		
		int buttonH = ContextManager.scaleY(25);
		int xbuffer = buttonH/2;
		int yBuffer = buttonH / 4;
		
		// Rows are buttonH + 2*yBuffer apart; buttonH 25 gives xbuffer 12, yBuffer 6 and a
		// 12-pixel gap between buttons.
		int top = location.top + (2*buttonH / 3);
		
		rateRect = new Rect(location.left + xbuffer, top, location.right - xbuffer, top+ buttonH);
		ratePoint = RectHelper.center(rateRect);
		ratePoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize()/2;
		rateTouchRect = RectHelper.expand(rateRect, yBuffer);
		top += (2 * yBuffer) + buttonH;
		
		googleRect = new Rect(location.left + xbuffer, top, location.right - xbuffer, top+ buttonH);
		googlePoint = RectHelper.center(googleRect);
		googlePoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize()/2;
		googleTouchRect = RectHelper.expand(googleRect, yBuffer);
		top += (2 * yBuffer) + buttonH;
		
		onlineRect = new Rect(location.left + xbuffer, top, location.right - xbuffer, top+ buttonH);
		onlinePoint = RectHelper.center(onlineRect);
		onlinePoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize()/2;
		onlineTouchRect = RectHelper.expand(onlineRect, yBuffer);
		top += (2 * yBuffer) + buttonH;
		
		supportRect = new Rect(location.left + xbuffer, top, location.right - xbuffer, top+ buttonH);
		supportPoint = RectHelper.center(supportRect);
		supportPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize()/2;
		supportTouchRect = RectHelper.expand(supportRect, yBuffer);
		
		// The panel ends 2*yBuffer below the last button, so the tab page drawn in onDraw fits the
		// four rows.
		location.bottom = supportRect.bottom + (2 * yBuffer);
	}
	
	public void onUpdate(long current)
	{
		// Clears all four flags about 150 ms after the last press, which ends the pressed look.
		if (btnTouchedTime + 150 < current)
		{
			reset();
		}
	}

	public void onDraw(Canvas c)
	{
		UIRenderer.drawTabPage(c, location);
		
		UIRenderer.drawButton(rateRect, ratePoint, true, ContextManager.ctx.getString(R.string.feedback_rate), rateTouched, c);
		UIRenderer.drawButton(onlineRect, onlinePoint, true, ContextManager.ctx.getString(R.string.feedback_web_form), onlineTouched, c);
		UIRenderer.drawButton(googleRect, googlePoint, true, ContextManager.ctx.getString(R.string.feedback_google_plus), googleTouched, c);
		UIRenderer.drawButton(supportRect, supportPoint, true, ContextManager.ctx.getString(R.string.feedback_email), supportTouched, c);
	}
}
