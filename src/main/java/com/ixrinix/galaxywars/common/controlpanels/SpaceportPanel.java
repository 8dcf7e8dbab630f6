/*
 * A tab page for the current star's spaceport. It shows the starport level, the build capacity and
 * up to four ship class rows, with one more row unlocked per starport level. Each row has an
 * image, a cost, a capacity figure and a build button. initRects must be called first, because it
 * creates every layout array from location. handleClick asks the parent to open the ship detail
 * window on an image tap, or builds a ship when canBuildShip allows a button tap. The touched
 * flags it sets highlight the button until onUpdate clears them. Star and player data are read
 * from parent.currentStar and parent.currentPlayer on each call.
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
import com.ixrinix.galaxywars.model.Ship;
import com.ixrinix.galaxywars.model.Sovereignty;
import com.ixrinix.physics2d.Point;

public class SpaceportPanel {
	// UI
	GameView parent;
	Rect location;
	Point starNamePoint;
	Point capacityPoint;

	Point levelPoint;
	/**
	 * These are parallel arrays indexed by ship class 0 to 3.
	 */
	Rect[] imgRect;
	Point[] shipName;
	Point[] shipCostLabel;
	Point[] shipCost;
	Point[] buildCapLabel;
	Point[] buildCap;
	Rect[] buildRect;
	Point[] buildPoint;
	Rect[] touchRect;
	boolean[] touched;
	/**
	 * There is one press time for all buttons, so every touched flag clears together.
	 */
	long btnTouchedTime = 0;

	public SpaceportPanel(GameView gameView) {
		parent = gameView;
	}

	public boolean handleClick(int x, int y) {
		boolean result = false;
		// For each class, an image tap is checked before a build tap. A class counts only once
		// starportLevel reaches i + 1. The first hit ends the loop.
		for (int i = 0; i < 4; i++) {
			if (imgRect[i] != null && parent.currentStar != null && parent.currentStar.starportLevel >= i + 1
					&& imgRect[i].contains(x, y)) {
				parent.showShipDetailWindow(i);
				result = true;
				break;
			}
			else if (parent.currentStar != null
					&& parent.currentStar.starportLevel >= i + 1
					&& canBuildShip(i)
					&& touchRect[i].contains(x, y)) {
				touched[i] = true;
				btnTouchedTime = System.currentTimeMillis();
				// The new ship is handed to the fleet manager as PLAYER_1 at the current star
				// before currentPlayer.buildShip records it.
				Ship newShip = new Ship(i);
				parent.fleetManager.deployShip(newShip, Sovereignty.PLAYER_1, parent.currentStar);
				parent.currentPlayer.buildShip(newShip, parent.currentStar);
				result = true;
				break;
			}
		}
		
		// The button sound plays only for an image tap or a build, not for a plain touch on the
		// panel.
		if(result) {
			playPressButtonSound();
		}

		// Any touch inside the panel is reported as handled, even when nothing in it was hit.
		if (location.contains(x, y)) {
			result = true;
		}

		return result;
	}
	
	private void playPressButtonSound() {
		if (SettingsManager.soundEnabled()) {
			SoundManager.playSound(SoundKeys.BUTTON_PRESS);
		}
	}

	/**
	 * Layout uses proportional coordinates through ContextManager. Rows start at 65 and step by
	 * 90. For row 1, top is 155: the image spans 165 to 215, the cost sits at 170, the capacity at
	 * 185, and the button spans 195 to 220.
	 */
	public void initRects(Rect location) {
		this.location = location;
		starNamePoint = new Point(location.centerX(), ContextManager.scaleY(25));
		capacityPoint = ContextManager.createProportionalPoint(275, 40);

		int numShips = 4;
		imgRect = new Rect[numShips];

		shipName = new Point[numShips];
		imgRect = new Rect[numShips];
		shipCostLabel = new Point[numShips];
		shipCost = new Point[numShips];
		buildCapLabel = new Point[numShips];
		buildCap = new Point[numShips];
		buildRect = new Rect[numShips];
		buildPoint = new Point[numShips];
		touchRect = new Rect[numShips];
		touched = new boolean[numShips];

		int top = 65;
		int row = 90;
		int shipLeft = 60;
		int shipRight = 110;
		int labelLeft = 130;
		int valueLeft = 270;
		int btnLeft = 140;
		int btnRight = 245;

		levelPoint = ContextManager.createProportionalPoint(shipLeft, 40);
		for (int i = 0; i < numShips; i++) {
			shipName[i] = ContextManager.createProportionalPoint(shipLeft, top);
			imgRect[i] = ContextManager.createProportionalRect(shipLeft, top + 10, shipRight, top + 60);
			shipCostLabel[i] = ContextManager.createProportionalPoint(labelLeft, top + 5 + 10);
			shipCost[i] = ContextManager.createProportionalPoint(valueLeft, top + 5 + 10);
			buildCapLabel[i] = ContextManager.createProportionalPoint(labelLeft, top + 5 + 25);
			buildCap[i] = ContextManager.createProportionalPoint(valueLeft, top + 5 + 25);
			buildRect[i] = ContextManager.createProportionalRect(btnLeft, top + 40, btnRight, top + 65);
			buildPoint[i] = RectHelper.center(buildRect[i]);
			// Lowering the baseline by half a text size centres the button label vertically.
			buildPoint[i].y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2;
			// The touch area grows by half the button height around the drawn button.
			touchRect[i] = RectHelper.expand(buildRect[i], buildRect[i].height() / 2);
			touched[i] = false;
			top += row;
		}
	}

	/**
	 * After a press at time t, the first update later than t + BUTTON_TOUCH_TIME clears all
	 * touched flags.
	 */
	public void onUpdate(long time) {
		if (btnTouchedTime + PaintManager.BUTTON_TOUCH_TIME < time) {
			for (int i = 0; i < touched.length; i++) {
				touched[i] = false;
			}
		}
	}

	public void onDraw(Canvas canvas) {
		// draw outline
		UIRenderer.drawTabPage(canvas, location);

		// The cases run in order: no star selected, star out of scan range, no starport, then full
		// starport info.
		if (parent.currentStar == null) {
			canvas.drawText(ContextManager.ctx.getString(R.string.no_star), (int) starNamePoint.x, (int) starNamePoint.y,
					PaintManager.tabTextPaint);
		} else if (!parent.currentStar.isInPlayerScanRange) {
			canvas.drawText(ContextManager.ctx.getString(R.string.unknown_out_of_range), location.centerX(),
					(int) levelPoint.y, PaintManager.tabSmallTextPaintCenter);
		} else {
			if (parent.currentStar.starportLevel == 0) {
				canvas.drawText(ContextManager.ctx.getString(R.string.no_starport), location.centerX(),
						(int) levelPoint.y, PaintManager.tabSmallTextPaintCenter);
			} else {
				// Draw Starport Info
				canvas.drawText(
						String.format(ContextManager.ctx.getString(R.string.level),
								Integer.toString(parent.currentStar.starportLevel)), (int) levelPoint.x,
						(int) levelPoint.y, PaintManager.tabSmallTextPaintLeft);

				// drawShipRows runs only for an in-range star with a starport, and it relies on
				// that, since it reads currentStar without a null check.
				drawShipRows(canvas);

				// Write the build capacity
				canvas.drawText(String.format(ContextManager.ctx.getString(R.string.build_capacity),
						Integer.toString(parent.currentStar.getSpaceportBuildCapacity(parent.currentPlayer))), (int) capacityPoint.x,
						(int) capacityPoint.y, PaintManager.tabSmallTextPaintRight);
			} // starportLevel > 0
		} // isInPlayerScanRange
	}

	private void drawShipRows(Canvas canvas) {
		// Ship Names
		if (parent.currentStar.starportLevel >= 1) {
			canvas.drawText(ContextManager.ctx.getString(R.string.frigate), (int) shipName[0].x, (int) shipName[0].y,
					PaintManager.tabSmallTextPaintLeft);
		}
		if (parent.currentStar.starportLevel >= 2) {
			canvas.drawText(ContextManager.ctx.getString(R.string.cruiser), (int) shipName[1].x, (int) shipName[1].y,
					PaintManager.tabSmallTextPaintLeft);
		}
		if (parent.currentStar.starportLevel >= 3) {
			canvas.drawText(ContextManager.ctx.getString(R.string.battleship), (int) shipName[2].x, (int) shipName[2].y,
					PaintManager.tabSmallTextPaintLeft);
		}
		if (parent.currentStar.starportLevel >= 4) {
			canvas.drawText(ContextManager.ctx.getString(R.string.captial_ship), (int) shipName[3].x, (int) shipName[3].y,
					PaintManager.tabSmallTextPaintLeft);
		}

		// Draw Image frames and ships
		for (int i = 0; i < 4; i++) {
			if (parent.currentStar.starportLevel >= i + 1) {
				canvas.drawBitmap(ImageManager.getImage(ImageKeys.MINI_NEBULA).bitmap,
						ImageManager.getImage(ImageKeys.MINI_NEBULA).srcRect, imgRect[i], null);
				// The sprite row comes from the star's race and the column from the ship class.
				canvas.drawBitmap(ImageManager.getAnimationImage(ImageKeys.SHIPS_IMAGE).bitmap,
						ImageManager.getAnimationImage(ImageKeys.SHIPS_IMAGE).cells[parent.currentStar.race][i], imgRect[i],
						null);
				UIRenderer.drawHangars(canvas, imgRect[i]);

				// Cost and build labels
				if (parent.currentStar.sovereignty == parent.currentPlayer.sovereignty) {
					canvas.drawText(ContextManager.ctx.getString(R.string.ship_cost), (int) shipCostLabel[i].x,
							(int) shipCostLabel[i].y, PaintManager.tabSmallTextPaintLeft);
					canvas.drawText(ContextManager.ctx.getString(R.string.ship_build_cap), (int) buildCapLabel[i].x,
							(int) buildCapLabel[i].y, PaintManager.tabSmallTextPaintLeft);
				}
			}
		}

		for (int i = 0; i < 4; i++) {
			// Cost and build values
			if (parent.currentStar.starportLevel >= i + 1 && parent.currentStar.sovereignty == parent.currentPlayer.sovereignty) {
				canvas.drawText("$" + Integer.toString(Ship.getBuildCost(i, parent.currentPlayer)), (int) shipCost[i].x,
						(int) shipCost[i].y, PaintManager.tabSmallTextPaintRight);
				canvas.drawText(Integer.toString(Ship.getShipCountSize(i)), (int) buildCap[i].x, (int) buildCap[i].y,
						PaintManager.tabSmallTextPaintRight);
			}
		}

		for (int i = 0; i < 4; i++) {
			// Build buttons
			if (parent.currentStar.starportLevel >= i + 1 && parent.currentStar.sovereignty == parent.currentPlayer.sovereignty) {
				// A button is drawn enabled or disabled according to canBuildShip, and highlighted
				// while its touched flag is set.
				UIRenderer.drawButton(buildRect[i], buildPoint[i], canBuildShip(i), ContextManager.ctx.getString(R.string.ship_build),
						touched[i], canvas);
			}
		}
	}

	/**
	 * All four conditions must hold: the star is owned by the current player, its build capacity
	 * covers the ship's count size, the balance covers the cost, and it is the player's turn. With
	 * capacity 3 and a count size of 4, the result is false.
	 */
	private boolean canBuildShip(int shipClass) {
		return parent.currentStar.sovereignty == parent.currentPlayer.sovereignty
				&& parent.currentStar.getSpaceportBuildCapacity(parent.currentPlayer) >= Ship.getShipCountSize(shipClass)
				&& Ship.getBuildCost(shipClass, parent.currentPlayer) <= parent.currentPlayer.getAccountBalance()
				&& parent.isMyTurn();
	}
}
