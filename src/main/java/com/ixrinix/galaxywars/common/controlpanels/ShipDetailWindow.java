/*
 * A popup window that shows the stats of one ship class for a given race and owner. show() stores
 * the class, race and sovereignty and sets isActive. onDraw reads those values on every frame to
 * draw the title, the ship image and the stat rows: hull, length, crew and mass come from Ship,
 * while armor and weapon levels come from the owning player through the parent GameView. initRects
 * must run before onDraw or handleClick, because it builds every rect and point they use from
 * location.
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
import com.ixrinix.galaxywars.model.Race;
import com.ixrinix.galaxywars.model.Ship;
import com.ixrinix.physics2d.Point;

public class ShipDetailWindow {
	// Data
	public boolean isActive = false;
	/**
	 * Until show() overwrites them, these defaults select ship class 2 of race 0, owned by
	 * sovereignty 0.
	 */
	int selectedShipClass = 2;
	int race = 0;
	int sovereignty = 0;
	// UI
	GameView parent;
	public Rect location;
	Rect titleBar;
	Rect closeRectBorder;
	Rect closeRect;
	/**
	 * Kept larger than the drawn close box so that a press slightly off the box still closes the
	 * window.
	 */
	Rect closeTouchRect;
	Point titlePoint;
	Rect shipRect;
	Point hullLabel, hull;
	Point armorLabel, armor;
	Point weaponsLabel, weapons;
	Point lengthLabel, length;
	Point crewLabel, crew;
	Point massLabel, mass;

	public ShipDetailWindow(GameView parent, Rect location) {
		this.parent = parent;
		this.location = location;
	}

	public void initRects() {
		titleBar = new Rect(location);
		// The title bar takes the top eighth of the window, so a 400-pixel-tall window gets a
		// 50-pixel title bar.
		titleBar.bottom = titleBar.top + titleBar.height() / 8;

		closeRectBorder = new Rect(titleBar);
		int h = closeRectBorder.height();
		// The close box is a square at the right end of the title bar, with its side equal to the
		// bar height.
		closeRectBorder.left = closeRectBorder.right - h;
		closeRect = RectHelper.contract(closeRectBorder, h / 4);
		closeTouchRect = RectHelper.expand(closeRect, (int) (closeRect.height() * 1.5f));

		// The baseline sits half a text size in from the left edge and (textSize / 4) * 2 above
		// the bar bottom.
		titlePoint = new Point(titleBar.left + PaintManager.tabSmallTextPaintLeft.getTextSize() / 2,
				titleBar.bottom - (PaintManager.tabSmallTextPaintLeft.getTextSize() / 4) * 2);

		// bfr, a third of the title bar height, is the padding unit for the body layout.
		int bfr = h / 3;
		int top = titleBar.bottom + bfr;
		// The image height is what remains below the title bar after three paddings. Its right
		// edge is shipH from the window's left edge, so with bfr = 16 and shipH = 200 it spans
		// from left + 32 to left + 200.
		int shipH = location.bottom - titleBar.bottom - (3 * bfr);
		float textRowRatio = 1.5f;
		shipRect = new Rect(location.left + bfr * 2, top, location.left + shipH, top + shipH);

		// The first stat row sits one text size below the image top, and each later row is 1.5
		// text sizes lower. Labels start bfr right of the image, and values anchor 2 * bfr inside
		// the right edge, where onDraw draws them with right-aligned paint.
		top += PaintManager.tabSmallTextPaintLeft.getTextSize();
		hullLabel = new Point(bfr + shipRect.right, top);
		hull = new Point(-2 * bfr + location.right, top);

		top += (int) (PaintManager.tabSmallTextPaintLeft.getTextSize() * textRowRatio);
		armorLabel = new Point(bfr + shipRect.right, top);
		armor = new Point(-2 * bfr + location.right, top);

		top += (int) (PaintManager.tabSmallTextPaintLeft.getTextSize() * textRowRatio);
		weaponsLabel = new Point(bfr + shipRect.right, top);
		weapons = new Point(-2 * bfr + location.right, top);

		top += (int) (PaintManager.tabSmallTextPaintLeft.getTextSize() * textRowRatio);
		// The second step leaves an empty row between weapons and crew. Crew is placed above
		// length.
		top += (int) (PaintManager.tabSmallTextPaintLeft.getTextSize() * textRowRatio);
		crewLabel = new Point(bfr + shipRect.right, top);
		crew = new Point(-2 * bfr + location.right, top);

		top += (int) (PaintManager.tabSmallTextPaintLeft.getTextSize() * textRowRatio);
		lengthLabel = new Point(bfr + shipRect.right, top);
		length = new Point(-2 * bfr + location.right, top);

		top += (int) (PaintManager.tabSmallTextPaintLeft.getTextSize() * textRowRatio);
		massLabel = new Point(bfr + shipRect.right, top);
		mass = new Point(-2 * bfr + location.right, top);

	}

	public void onDraw(Canvas canvas) {
		UIRenderer.drawWindow(canvas, location, titleBar, closeRectBorder);

		canvas.drawText(Race.toString(race) + " " + Ship.getClassName(selectedShipClass), (int) titlePoint.x,
				(int) titlePoint.y, PaintManager.tabSmallTextPaintLeft);

		// Ship frame and image
		canvas.drawBitmap(ImageManager.getImage(ImageKeys.MINI_NEBULA).bitmap,
				ImageManager.getImage(ImageKeys.MINI_NEBULA).srcRect, shipRect, null);
		// The sprite cell is picked by race as the first index and ship class as the second.
		canvas.drawBitmap(ImageManager.getAnimationImage(ImageKeys.SHIPS_IMAGE).bitmap,
				ImageManager.getAnimationImage(ImageKeys.SHIPS_IMAGE).cells[race][selectedShipClass], shipRect, null);
		UIRenderer.drawHangars(canvas, shipRect);

		// Details
		// Labels
		canvas.drawText(ContextManager.ctx.getString(R.string.ship_hull), (int) hullLabel.x, (int) hullLabel.y,
				PaintManager.tabSmallTextPaintLeft);
		canvas.drawText(ContextManager.ctx.getString(R.string.armor_class), (int) armorLabel.x, (int) armorLabel.y,
				PaintManager.tabSmallTextPaintLeft);
		canvas.drawText(ContextManager.ctx.getString(R.string.attack_roll), (int) weaponsLabel.x, (int) weaponsLabel.y,
				PaintManager.tabSmallTextPaintLeft);
		canvas.drawText(ContextManager.ctx.getString(R.string.length), (int) lengthLabel.x, (int) lengthLabel.y,
				PaintManager.tabSmallTextPaintLeft);
		canvas.drawText(ContextManager.ctx.getString(R.string.crew), (int) crewLabel.x, (int) crewLabel.y,
				PaintManager.tabSmallTextPaintLeft);
		canvas.drawText(ContextManager.ctx.getString(R.string.mass), (int) massLabel.x, (int) massLabel.y,
				PaintManager.tabSmallTextPaintLeft);

		// Values
		canvas.drawText(Integer.toString(Ship.getShipBaseHP(selectedShipClass)), (int) hull.x, (int) hull.y,
				PaintManager.tabSmallTextPaintRight);
		// Armor and weapon bonus come from the player that owns sovereignty, not from the ship
		// class.
		canvas.drawText(Integer.toString(parent.getPlayer(sovereignty).getArmorLevel()), (int) armor.x, (int) armor.y,
				PaintManager.tabSmallTextPaintRight);
		// With a weapon level of 2 this draws the class weapon string followed by "+2".
		canvas.drawText(Ship.getShipWeaponString(selectedShipClass) + "+"
				+ Integer.toString(parent.getPlayer(sovereignty).getWeaponLevel()), (int) weapons.x, (int) weapons.y,
				PaintManager.tabSmallTextPaintRight);
		canvas.drawText(Double.toString(Ship.getShipLength(selectedShipClass, race)) + " m", (int) length.x, (int) length.y,
				PaintManager.tabSmallTextPaintRight);
		canvas.drawText(Integer.toString(Ship.getShipCrewCount(selectedShipClass, race)), (int) crew.x, (int) crew.y,
				PaintManager.tabSmallTextPaintRight);
		canvas.drawText(Ship.getShipMass(selectedShipClass, race), (int) mass.x, (int) mass.y,
				PaintManager.tabSmallTextPaintRight);
	}

	/**
	 * Touches count only while the window is active. The result is true when the touch lands
	 * inside location. Because closeTouchRect is expanded beyond the close box, a touch just
	 * outside the window can still hide it while returning false.
	 */
	public boolean handleClick(int x, int y) {
		boolean result = false;
		if (isActive) {
			result = location.contains(x, y);
			if (closeTouchRect.contains(x, y)) {
				hide();
			}
		}
		return result;
	}

	public void show(int shipClass, int race, int sovereignty) {
		isActive = true;
		selectedShipClass = shipClass;
		this.race = race;
		this.sovereignty = sovereignty;
	}

	/**
	 * Hiding plays the swipe-out sound when sound is enabled. show() plays no sound.
	 */
	public void hide() {
		isActive = false;
		if (SettingsManager.soundEnabled()) {
			SoundManager.playSound(SoundKeys.SWIPE_OUT);
		}
	}
}
