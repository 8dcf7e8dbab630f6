/*
 * Shows the fleets parked at the game view's current star as a selectable list, with View, Merge
 * All, Create New, Add, Clear and Clear All buttons beneath it. The owner must call initRects
 * before any onDraw or handleClick, because both read the rectangles it builds. Each frame,
 * onUpdate reloads the fleets from the parent's fleet manager, repairs the selected row and
 * recomputes the enabled flags. onDraw and handleClick then use those flags. Button touches record
 * a timestamp so that onUpdate can clear the press highlight later, and the Add button leaves
 * isSelectingWaypoint set until the parent calls selectWaypoint.
 */
package com.ixrinix.galaxywars.common.controlpanels;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.common.GameView;
import com.ixrinix.galaxywars.common.PaintManager;
import com.ixrinix.galaxywars.common.SoundKeys;
import com.ixrinix.galaxywars.common.UIRenderer;
import com.ixrinix.galaxywars.model.Fleet;
import com.ixrinix.galaxywars.model.Ship;
import com.ixrinix.galaxywars.model.Sovereignty;
import com.ixrinix.galaxywars.model.Star;
import com.ixrinix.physics2d.Point;

public class FleetPanel {
	/**
	 * Also the number of list rows initRects lays out. Rows are indexed by fleet position, so more
	 * fleets than rows would index past fleetListItemRect, and setFleets merges down to this count.
	 */
	private final static int MAX_FLEET_COUNT = 6;
	
	/**
	 * The shared game state read on every pass: currentStar, fleetManager, currentPlayer, the turn
	 * check and tutSwitches.
	 */
	GameView parent = null;
	/**
	 * Set by the Add button. The parent is expected to route the next star tap to selectWaypoint,
	 * which clears it. It is also cleared whenever setFleets sees a different star.
	 */
	public boolean isSelectingWaypoint =  false;
	
	/**
	 * The selected row is a position in the fleets map (0 to size-1), not a fleet id. -1 means
	 * nothing is selected, as when the star has no fleets.
	 */
	int fleetListSelectedIndex = 0;
	
	Rect location = null;
	Rect listRect = null;
	Rect[] fleetListItemRect = null;
	int listTextMargin = 0;
	
	Rect selectedRect = null;	

	Point titlePoint = null;
	Point unknownPoint = null;
	Rect viewBtnRect = null;
	Rect newBtnRect = null;
	Rect addRect = null;
	Rect clearRect = null;
	Rect clearAllRect = null;
	Rect mergeBtnRect = null;
	
	Point viewPoint = null;
	Point newPoint = null;
	Point mergePoint = null;
	Point addPoint = null;
	Point clearPoint = null;
	Point clearAllPoint = null;
	
	Rect viewTouchRect = null;
	Rect mergeTouchRect = null;
	Rect newTouchRect = null;
	Rect addTouchRect = null; 
	Rect clearTouchRect = null; 
	Rect clearAllTouchRect = null;
	
	Point wayPoint = null;

	Point destLabel;
	Point dest;
	Point timeLabel;
	Point time;
	
	// Off until a star's fleets are known: onDraw shows no button before.
	boolean viewEnabled = false;
	boolean  mergeEnabled = false;
	boolean newEnabled = false;
	boolean addEnabled = false;
	boolean clearEnabled = false;	
	
	boolean viewTouched = false;
	boolean mergeAllTouched = false;
	boolean newTouched = false;
	boolean addTouched = false;
	boolean clearTouched = false;
	boolean clearAllTouched = false;
	
	/**
	 * Set from System.currentTimeMillis(), so onUpdate's current must be on the same clock for the
	 * 150 ms press highlight to clear.
	 */
	long btnTouchedTime = 0;
	
	SparseArray<Fleet> fleets = null;
	/**
	 * Starts at -1, so the first setFleets with a star present always counts as a star change and
	 * resets the selection.
	 */
	long starId = -1;
    
    public FleetPanel(GameView parentView) {
        parent = parentView;
        // Loads fleets at construction time, so parent.fleetManager must already exist. With no
        // current star, fleets stays null and every later null check skips its work.
        setFleets();
    }
    
    /**
     * Adds the tapped star to the route of the selected fleet and leaves waypoint-picking mode.
     * This needs a selected fleet, which the Add button requires before it sets
     * isSelectingWaypoint.
     */
    public void selectWaypoint(Star s) {
    	getSelectedFleet().addWaypoint(s);
    	isSelectingWaypoint = false;
    }
    /**
     * Refreshes fleets from the fleet manager and, only when the current star has changed, resets
     * the selection and the waypoint mode. If there is no current star, the previous star's fleets
     * and selection are kept.
     */
    private void setFleets() {
        if (parent.currentStar != null) {
            fleets = parent.fleetManager.getFleetsAt(parent.currentStar);
            // Merges the first two fleets by key order and re-queries, until no more than
            // MAX_FLEET_COUNT remain. For example, 8 fleets take two merges to reach 6, so every
            // fleet has a list row.
            while (fleets.size() > MAX_FLEET_COUNT) {
                parent.fleetManager.mergeFleets(fleets.get(fleets.keyAt(0)), fleets.get(fleets.keyAt(1)));
                fleets = parent.fleetManager.getFleetsAt(parent.currentStar);
            }

            // Compares against the star seen last time, so the user's selection survives the
            // per-frame refresh while the view stays on one star.
            if (starId != parent.currentStar.starId) {
                isSelectingWaypoint = false;
                if (fleets.size() > 0) {
                    fleetListSelectedIndex = 0;
                } else {
                    fleetListSelectedIndex = -1;
                }
            }
            starId = parent.currentStar.starId;
        }
    }	
    
	
	/**
	 * Clears every press highlight once 150 ms have passed since the last button touch, then
	 * resyncs fleets, the selection and button states.
	 */
	public void onUpdate(long current) {
		if (btnTouchedTime + PaintManager.BUTTON_TOUCH_TIME < current) {
			// reset
			viewTouched = false;
			mergeAllTouched = false;
			newTouched = false;
			addTouched = false;
			clearTouched = false;
			clearAllTouched = false;
		}
		
		setFleets();
        // reset the selected index if it is no longer valid
        if (fleets != null && fleets.size() > 0 && (fleetListSelectedIndex >= fleets.size() || fleetListSelectedIndex == -1)) {
        	fleetListSelectedIndex = 0;
        } else if (fleets != null && fleets.size() == 0) {
        	fleetListSelectedIndex = -1;
        }
		setButtonSwitches();
	}
	
	/**
	 * Leaves the flags unchanged while fleets is null. As onDraw shows them, only View is left
	 * under another side's fleets, and when it is not the current player's turn or the star is out
	 * of scan range, every button is disabled regardless of the checks above.
	 */
	private void setButtonSwitches() {
		if (fleets != null) {
			// viewEnabled and addEnabled follow only from having a selection. newEnabled is
			// cleared here and decided again below.
			if (getSelectedFleet() != null) {
				viewEnabled = true;
				addEnabled = true;
			} else {
				viewEnabled = false;
				addEnabled = false;				
				newEnabled = false;
			}
						
			if (fleets.size() > 1) {
				mergeEnabled = true;				
			} else {
				mergeEnabled = false;
			}

			// Clear and Clear All share this flag. It turns on only when the selected fleet has at
			// least one waypoint.
			clearEnabled = false;
			if (getSelectedFleet() != null) {
				// Requiring more than one ship means the split always leaves the source fleet a
				// ship. Requiring fewer than MAX_FLEET_COUNT fleets means the new fleet still gets
				// a list row.
				if (getSelectedFleet().getShipCount() > 1 && fleets.size() < MAX_FLEET_COUNT) {
					newEnabled = true;
				} else {
					newEnabled = false;
				}

				if (getSelectedFleet().getWaypointCount() > 0) {
					clearEnabled = true;
				}
			}
			
			// Ownership is judged from the first fleet by key, compared with PLAYER_1.
			if (fleets.size() > 0 && fleets.get(fleets.keyAt(0)).sovereignty != Sovereignty.PLAYER_1) {
				mergeEnabled = false;
				addEnabled = false;
				clearEnabled = false;
				newEnabled = false;
			}

			if (!parent.isMyTurn() || !parent.currentStar.isInPlayerScanRange) {
				mergeEnabled = false;
				addEnabled = false;
				viewEnabled = false;				
				clearEnabled = false;
				newEnabled = false;				
			}
		}
	}
	
	/**
	 * Maps the selected position to a fleet through keyAt. It returns null when the index is -1 or
	 * no fleets are loaded.
	 */
	public Fleet getSelectedFleet() {
        Fleet f = null;
        if ((fleetListSelectedIndex > -1) && (fleets != null)) {
        	f = fleets.get(fleets.keyAt(fleetListSelectedIndex));
        }
        return f;		
	}
	
	
	
	/**
	 * Builds every panel rectangle in design units passed through ContextManager.scaleX/scaleY.
	 * loc sets only the horizontal bounds and the panel's own area. The vertical positions are
	 * fixed, stacked from the top.
	 */
	public void initRects(Rect loc) {
		location = loc;
		titlePoint = new Point(loc.centerX(), ContextManager.scaleY(25));
		unknownPoint = ContextManager.createProportionalPoint(50, 40);
		int listStartY = 40;
		int listEndY = 200;
		int listItemMargin = 20;
		int listItemCount = MAX_FLEET_COUNT;
		int listItemHeight = 25;
		
		listTextMargin = ContextManager.scaleX(10);
		int listMarginX = ContextManager.scaleX(listItemMargin);

		// The list box spans design y 40 to 200 and is inset horizontally by 20 scaled units on
		// each side.
		listRect = new Rect(loc.left + listMarginX, ContextManager.scaleY(listStartY), loc.right - listMarginX, ContextManager.scaleY(listEndY));

    	int listTextY = listStartY + 5;
		
        fleetListItemRect = new Rect[listItemCount];
        for (int i = 0; i < listItemCount; i++) {
        	// Each row is 25 design units tall, starting at 45. Row 0 spans 45 to 70 and row 5
        	// spans 170 to 195, so all six rows fit inside the 40 to 200 list box.
        	fleetListItemRect[i] = new Rect(listRect.left + (listMarginX / 2), ContextManager.scaleY(45 + (i*(listItemHeight))), listRect.right - (listMarginX / 2), 
        			ContextManager.scaleY(45+((i+1)*(listItemHeight))));        	
        }
        
        int currentY = listEndY + listItemMargin;
        // View and Merge All share the row at design y 220 to 245. Each takes half the list width,
        // minus a margin at the centre.
        viewBtnRect = new Rect(listRect.left, ContextManager.scaleY(currentY), listRect.left + (listRect.width() / 2) - listMarginX, ContextManager.scaleY(currentY + 25));
        viewPoint = RectHelper.center(viewBtnRect);
        // Moves the label point from the button centre down by half the text size, so that the
        // text baseline sits roughly mid-button.
        viewPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2;
        
        mergeBtnRect = new Rect(listRect.left + (listRect.width() / 2) + listMarginX, ContextManager.scaleY(currentY), listRect.right, ContextManager.scaleY(currentY + 25));        
        mergePoint = RectHelper.center(mergeBtnRect);
        mergePoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2;
        
        currentY += 45;
        // Create New sits alone 45 units lower, at 265 to 290, under View.
        newBtnRect = new Rect(listRect.left, ContextManager.scaleY(currentY), listRect.left + (listRect.width() / 2) - listMarginX, ContextManager.scaleY(currentY + 25));
        newPoint = RectHelper.center(newBtnRect);
        newPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2;        
        
        currentY += 70;
        // The "waypoints" heading goes at design y 335, and the Add, Clear and Clear All row
        // follows at 355 to 380.
        wayPoint = new Point(listRect.left, ContextManager.scaleY(currentY));
        
        currentY += listItemMargin;
        // Add and Clear each take a quarter of the list width, separated by a margin. Clear All
        // fills whatever is left up to the list's right edge.
        addRect = new Rect(listRect.left, ContextManager.scaleY(currentY), listRect.left + (listRect.width() / 4), ContextManager.scaleY(currentY+25));
        addPoint = RectHelper.center(addRect);
        addPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2;        
        clearRect = new Rect((addRect.right + listMarginX), ContextManager.scaleY(currentY), (addRect.right + listMarginX) + (listRect.width() / 4), ContextManager.scaleY(currentY+25));
        clearPoint = RectHelper.center(clearRect);
        clearPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2;        
        clearAllRect = new Rect((clearRect.right + listMarginX), ContextManager.scaleY(currentY), listRect.right, ContextManager.scaleY(currentY+25));        
        clearAllPoint = RectHelper.center(clearAllRect);
        clearAllPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2;
        
        // The touch areas come from RectHelper.expand with half the button height, so they differ
        // from the drawn rectangles. Because neighbouring areas can overlap, the branch order in
        // handleClick decides which button wins.
        viewTouchRect = RectHelper.expand(viewBtnRect, viewBtnRect.height() / 2);
        mergeTouchRect = RectHelper.expand(mergeBtnRect, mergeBtnRect.height() / 2);
        newTouchRect = RectHelper.expand(newBtnRect, newBtnRect.height() / 2);
        addTouchRect = RectHelper.expand(addRect, addRect.height() / 2);
        clearTouchRect = RectHelper.expand(clearRect, clearRect.height() / 2);
        clearAllTouchRect = RectHelper.expand(clearAllRect, clearAllRect.height() / 2);
        
        currentY += 65;
        // The destination and travel-time lines go at design y 420 and 440. Labels sit at x 60 and
        // values at x 265.
        destLabel = ContextManager.createProportionalPoint(60, currentY);
        dest = ContextManager.createProportionalPoint(265, currentY);
        
        currentY += listItemMargin;
        timeLabel = ContextManager.createProportionalPoint(60, currentY);
        time = ContextManager.createProportionalPoint(265, currentY);               
	}	
	
	/**
	 * Returns whether the point lies inside the panel, even when no button acted. A row selection
	 * plays SWIPE_IN only if the row changes, and a button action plays BUTTON_PRESS once.
	 */
	public boolean handleClick(int x, int y) {
    	// Any tap inside the panel is reported as consumed, so the caller does not also treat it
    	// as a map tap.
    	boolean isHandled = location.contains(x, y);
		boolean isProcessed = false;
		
    	if (isHandled) {
        	// check fleet list
        	if (listRect.contains(x, y)) {
        		// see if an item was touched
                for (int i = 0; fleets != null && i < fleets.size(); i++) {
                	// check if touched
                	if (fleetListItemRect[i].contains(x, y)) {      
                		if (fleetListSelectedIndex != i) {
                			if (SettingsManager.soundEnabled())
                				SoundManager.playSound(SoundKeys.SWIPE_IN);
                		}
                		// A row tap does not set isProcessed, so it plays no BUTTON_PRESS sound.
                		fleetListSelectedIndex = i;
                		break;
                	}
                }
        	// check view button
        	} else if (viewEnabled && viewTouchRect.contains(x, y) && getSelectedFleet() != null) {
        			// Each button first marks its press flag and time for the highlight that
        			// onDraw shows and onUpdate clears.
        			viewTouched = true;
        			btnTouchedTime = System.currentTimeMillis();
        			parent.showFleetWindow(getSelectedFleet());
                	isProcessed = true;
        	} else if (mergeEnabled && mergeTouchRect.contains(x, y)) {
				mergeAllTouched = true;
				btnTouchedTime = System.currentTimeMillis();        				
				parent.fleetManager.mergeAllFleets(parent.currentStar);                        	
                if (parent.tutSwitches != null) {
                	parent.tutSwitches.mergeAll = true;
                }
                // Merging collapses the list, so the selection goes back to the first row.
                fleetListSelectedIndex = 0;
            	isProcessed = true;	
        	} else if (newEnabled && newTouchRect.contains(x, y)) {
				newTouched = true;
				btnTouchedTime = System.currentTimeMillis();        				
				// Splits off the smallest ship into a new fleet of the current player at this
				// star, then removes that ship from its old fleet. The starter is read before the
				// new fleet is added because adding a fleet may change which fleet
				// getSelectedFleet returns on the next call.
				Ship starter = getSelectedFleet().getSmallestShip();
				parent.fleetManager.addFleet(new Fleet(parent.currentPlayer.sovereignty,
						starter, parent.currentStar));
				getSelectedFleet().removeShip(starter.id);                        	
            	isProcessed = true;	
        	} else if (addEnabled && addTouchRect.contains(x, y)) {
        			// Add changes no data here. It only switches the panel into waypoint-picking
        			// mode.
        			addTouched = true;
        			btnTouchedTime = System.currentTimeMillis();        				
                	// flag the parent to set the selected fleet from touched star
                	isSelectingWaypoint = true;
                	isProcessed = true;
        	} else if (clearEnabled && clearTouchRect.contains(x, y)) {
				clearTouched = true;
				btnTouchedTime = System.currentTimeMillis();        				
                	// Clear removes a single waypoint, while Clear All below empties the route.
                	// Both are gated by the same clearEnabled flag.
                	getSelectedFleet().clearWaypoint();
                	isProcessed = true;
        	} else if (clearEnabled && clearAllTouchRect.contains(x, y)) {
				clearAllTouched = true;
				btnTouchedTime = System.currentTimeMillis();        				
					getSelectedFleet().clearAllWaypoints();
					isProcessed = true;
        	}
    	}
    	
    	// play sound once
    	if (isProcessed && SettingsManager.soundEnabled())
    		SoundManager.playSound(SoundKeys.BUTTON_PRESS);
    	
    	// The result reports containment only, whether or not any button acted.
    	return isHandled;
	}
	
	
	public void onDraw(Canvas c) {
        // The tab background is drawn first in every state. Then exactly one of four states is
        // drawn: no star, star out of scan range, no fleets, or the fleet list.
        UIRenderer.drawTabPage(c, location);
        
    	if (parent.currentStar == null) {
			c.drawText(ContextManager.ctx.getString(R.string.no_star), (int)titlePoint.x, (int)titlePoint.y, PaintManager.tabTextPaint);        		
    	} else if (!parent.currentStar.isInPlayerScanRange) {
    		c.drawText(ContextManager.ctx.getString(R.string.unknown_out_of_range), location.centerX(), (int)unknownPoint.y, PaintManager.tabSmallTextPaintCenter);                    	
    	} else if (fleets == null || fleets.size() == 0) {
            c.drawText(ContextManager.ctx.getString(R.string.no_fleets), location.centerX(), (int)unknownPoint.y, PaintManager.tabSmallTextPaintCenter);                    	
    	} else {
        	UIRenderer.drawListBoxBack(c, listRect);          	
            if (fleets != null) {
                for (int i = 0; i < fleets.size(); i++) {
                    // draw highlight
                	int key = fleets.keyAt(i); 
                	Fleet f = fleets.get(key);
                	// The highlight is drawn before the row text so the text stays on top.
                	if (i == fleetListSelectedIndex) {
                		UIRenderer.drawListSelectionHightligh(c, fleetListItemRect[i]);
                	}
                	// draw text 
                	c.drawText(String.format(ContextManager.ctx.getString(R.string.fleet_name), Integer.toString(f.id)), fleetListItemRect[i].left + listTextMargin,
                			fleetListItemRect[i].bottom - (PaintManager.tabSmallTextPaintLeft.getTextSize() / 2), PaintManager.tabSmallTextPaintLeft );
                	// The right-hand column shows the ship count and total ship strength,
                	// right-aligned against the row's right margin.
                	c.drawText(String.format(ContextManager.ctx.getString(R.string.fleet_ships), Integer.toString(f.getShipCount()), Integer.toString(f.getTotalShipStrength())), fleetListItemRect[i].right - listTextMargin,
                			fleetListItemRect[i].bottom - ((PaintManager.tabSmallTextPaintLeft.getTextSize() * 2) / 3), PaintManager.tabSmallTextPaintRight );
                }
            }
        	        	
    		UIRenderer.drawListBoxFront(c, listRect);        		
	            	            	
        	// draw waypoints
        	if (fleets != null && fleets.size() > 0) {
        		// The same ownership test as setButtonSwitches. When it fails, only View is drawn,
        		// and it is disabled unless the player may act.
        		boolean isOwned = false;
        		try {
        			if (fleets.size() > 0 && fleets.get(fleets.keyAt(0)).sovereignty == Sovereignty.PLAYER_1) {
        				isOwned = true;
        			}
        		} catch (Exception ex) {}
        		if (isOwned) {
        			// tabTextPaint is a shared paint whose other users expect centre alignment, so
        			// it is switched to left only for this heading and then restored.
        			PaintManager.tabTextPaint.setTextAlign(Paint.Align.LEFT);     
        			c.drawText(ContextManager.ctx.getString(R.string.waypoints), (int)wayPoint.x, (int)wayPoint.y, PaintManager.tabTextPaint);
        			PaintManager.tabTextPaint.setTextAlign(Paint.Align.CENTER);     
        		}

                // draw buttons        	
                UIRenderer.drawButton(viewBtnRect, viewPoint, viewEnabled, ContextManager.ctx.getString(R.string.view), viewTouched, c);
            
        		if (isOwned) {
        			UIRenderer.drawButton(mergeBtnRect, mergePoint, mergeEnabled, ContextManager.ctx.getString(R.string.merge_all), mergeAllTouched, c);
        			UIRenderer.drawButton(newBtnRect, newPoint, newEnabled, ContextManager.ctx.getString(R.string.create_new), newTouched, c);
        			UIRenderer.drawButton(addRect, addPoint, addEnabled, ContextManager.ctx.getString(R.string.add), addTouched, c);
        			UIRenderer.drawButton(clearRect, clearPoint, clearEnabled, ContextManager.ctx.getString(R.string.clear), clearTouched, c);
        			UIRenderer.drawButton(clearAllRect, clearAllPoint, clearEnabled, ContextManager.ctx.getString(R.string.clear_all), clearAllTouched, c);

        			// Destination and travel time appear only when the selected fleet has at least
        			// one waypoint. The travel time is computed for the current player.
        			if (getSelectedFleet() != null && getSelectedFleet().getWaypointCount() > 0) {
    		    		c.drawText(ContextManager.ctx.getString(R.string.destination), (int)destLabel.x, (int)destLabel.y, PaintManager.tabSmallTextPaintLeft);
    		    		c.drawText(ContextManager.ctx.getString(R.string.travel_time_label), (int)timeLabel.x, (int)timeLabel.y, PaintManager.tabSmallTextPaintLeft);
    		    		c.drawText(getSelectedFleet().getFinalWaypointDestinationName(), (int)dest.x, (int)dest.y, PaintManager.tabSmallTextPaintRight);                		
    		    		c.drawText(String.format(ContextManager.ctx.getString(R.string.travel_time), Integer.toString(getSelectedFleet().getTotalTravelTime(parent.currentPlayer))), (int)time.x, (int)time.y, PaintManager.tabSmallTextPaintRight);
        			}                		
        		}	       
        	}        	
    	}
        			
	}
	
	
}
