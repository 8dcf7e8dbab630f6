/*
 * Shows one fleet in a window: a title bar with a close button, plus four ship-class slots with a
 * picture and count each. show sets the fleet and activates the window, and handleClick claims
 * taps inside it while active, closing it when the close area is hit. onDraw turns the window off
 * by itself once the fleet is null or empty. The constructor lays out the rectangles, so image
 * keys must already be loaded.
 */
package com.ixrinix.galaxywars.common.controlpanels;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.ImageManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.common.GameView;
import com.ixrinix.galaxywars.common.ImageKeys;
import com.ixrinix.galaxywars.common.PaintManager;
import com.ixrinix.galaxywars.common.SoundKeys;
import com.ixrinix.galaxywars.common.UIRenderer;
import com.ixrinix.galaxywars.model.Fleet;
import com.ixrinix.galaxywars.model.Sovereignty;
import com.ixrinix.physics2d.Point;

public class FleetWindow {
	
	
	GameView parent = null;
	
	/**
	 * Only while this is true does the window draw and claim taps.
	 */
	public boolean isActive = false;
	
	public Rect location = null;
	Rect titleBar = null;
	Rect closeRectBorder = null;
	Rect closeRect = null;
	Rect closeTouchRect = null;
	
	Point titlePoint = null;
	Rect viewWindow = null;	
	Rect nebulaSrc;	
	public Rect[] shipRects = null;
	Point[] countPoint = null;
	
	public Fleet currentFleet = null;
	

	public FleetWindow(GameView parentView, Rect location) {
    	this.location = location;
        parent = parentView;
        initRects();
    }		
	
	private void initRects() {
    	titleBar = new Rect(location);
    	// The title bar is the top eighth of the window.
    	titleBar.bottom = titleBar.top + (titleBar.height() / 8);
    	closeRectBorder = new Rect(titleBar);    	
    	int buttonSize = closeRectBorder.height();
    	// The close button is a square as tall as the title bar, at its right end. It is shrunk by
    	// a quarter of that size on each side for drawing.
    	closeRectBorder.left = closeRectBorder.right - buttonSize;
    	closeRect = RectHelper.contract(closeRectBorder, buttonSize / 4);    	
    	// The touch area is grown by 1.5 times the drawn button height. It can reach past the
    	// window, so a tap outside location may still close it.
    	closeTouchRect = RectHelper.expand(closeRect, (int)(closeRect.height() * 1.5f));    	
    	titlePoint = new Point(titleBar.left + (PaintManager.tabSmallTextPaintLeft.getTextSize() / 2), titleBar.bottom - ((PaintManager.tabSmallTextPaintLeft.getTextSize() / 4) * 2));
    	
        // The ship area lies below the title bar, inset by a twentieth of the window height. The
        // slots are then inset once more from it.
        viewWindow = RectHelper.contract(new Rect(location.left, titleBar.bottom, location.right, location.bottom), location.height() / 20);
        nebulaSrc = RectHelper.contract(ImageManager.getImage(ImageKeys.NEBULA_BG).srcRect, ImageManager.getImage(ImageKeys.NEBULA_BG).srcRect.height() / 4);
        Rect bufferedWindow = RectHelper.contract(viewWindow, location.height() / 20);
        
        shipRects = new Rect[4];
        countPoint = new Point[4];
        // The slots are equal quarters of the inner width. For example, a width of 402 gives
        // 100-unit slots and leaves a 2-unit strip on the right that no slot covers.
        int widthBy4 = bufferedWindow.width() / 4;
        for (int i = 0; i < 4; i++) {
        	shipRects[i] = new Rect(bufferedWindow);
        	shipRects[i].left = bufferedWindow.left + (widthBy4*i);
        	shipRects[i].right = shipRects[i].left + widthBy4;
        	// Each count is anchored at its slot's bottom-right corner and drawn with
        	// right-aligned paint.
        	countPoint[i] = new Point(shipRects[i].right, shipRects[i].bottom);
        }
      }    
	
	/**
	 * Opening plays no sound, while hide plays SWIPE_OUT.
	 */
	public void show(Fleet f) {
		// Activation does not check the fleet. An empty or null fleet is caught on the next
		// onDraw.
		currentFleet = f;
		isActive = true;
	}

	public void hide() {
		isActive = false;
		// play sound once
		if (SettingsManager.soundEnabled())
			SoundManager.playSound(SoundKeys.SWIPE_OUT);
	}
	
	public boolean handleClick(int x, int y) {
		boolean isHandled = false;
		
		if (isActive) {
			isHandled = location.contains(x, y);
			
			// The close check runs even when the tap lies outside location. In that case the
			// window hides but the tap is still reported as unhandled.
			if (closeTouchRect.contains(x, y)) {
				hide();
			}
		}
		
		return isHandled;
	}

	public boolean handleOnDown(int x, int y) {
		return false;
	} 	
	
	/**
	 * Returns the ship class (0 to 3) of the slot under the point, but only if the fleet holds
	 * that class; otherwise it returns -1. currentFleet must be non-null.
	 */
	public int getTouchedShipType(int x, int y) {	
		int result = -1;
		int shipType = 0;
		for (Rect r : shipRects) {
			// The slot index doubles as the ship class, so slot 2 maps to class 2.
			if (r.contains(x, y) && currentFleet.containsShipClass(shipType)) {
				result = shipType;
				break;
			}
			shipType++;
		}
		return result;
	}
	
	public void onDraw(Canvas c) {
		// This self-closing check runs before drawing, so a fleet emptied or removed elsewhere
		// dismisses the window. It does not play the SWIPE_OUT sound that hide plays.
		if (currentFleet == null || currentFleet.getShipCount() == 0) {
			isActive = false;
		}
        // if still active
        if (isActive) {
            // main window and close button
            UIRenderer.drawWindow(c, location, titleBar, closeRectBorder);
			c.drawText(Sovereignty.toString(currentFleet.sovereignty) + ": " + String.format(ContextManager.ctx.getString(R.string.fleet_window_title), Integer.toString(currentFleet.id),  currentFleet.location.name), (int)titlePoint.x, (int)titlePoint.y, PaintManager.tabSmallTextPaintLeft);
        	
            // ships
            for (int i = 0; i < 4; i++) {
            	// Slot i always shows class i, and the image row is chosen by the race of the
            	// fleet owner's player.
            	int count = currentFleet.getCountOfShipClass(i);
            	if (count > 0) {
            		   // Classes the fleet holds use SHIPS_IMAGE and the others use SHIPS_DISABLED.
            		   // Both are indexed as cells[race][class].
            		   c.drawBitmap(ImageManager.getAnimationImage(ImageKeys.SHIPS_IMAGE).bitmap, 
            				   ImageManager.getAnimationImage(ImageKeys.SHIPS_IMAGE).cells[parent.getPlayer(currentFleet.sovereignty).race][i], 
            				   shipRects[i], null);
            		// draw count
            		c.drawText(Integer.toString(count), (int)countPoint[i].x, (int)countPoint[i].y, PaintManager.tabSmallTextPaintRight);
            	} else {
            		   c.drawBitmap(ImageManager.getAnimationImage(ImageKeys.SHIPS_DISABLED).bitmap, 
            				   ImageManager.getAnimationImage(ImageKeys.SHIPS_DISABLED).cells[parent.getPlayer(currentFleet.sovereignty).race][i], 
            				   shipRects[i], null);                                    		
            	}
            }
        }
	}			
}
