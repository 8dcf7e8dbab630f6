/*
 * Shows the current player's research points and five research tracks: weapons, armor, scanning
 * range, jump range and industrial production. Each track has a label, its level and an upgrade
 * button priced by ResearchHelper. initRects lays every element out through ContextManager's
 * proportional helpers and must run before handleClick or onDraw. A tap on an enabled button calls
 * the matching research method on the GameView's currentPlayer, marks the button pressed and
 * stamps btnTouchedTime, and onUpdate clears the marks after PaintManager.BUTTON_TOUCH_TIME. A
 * button counts as enabled only while the player can afford that upgrade and parent.isMyTurn() is
 * true, and onDraw uses the same checks for each button's drawn state.
 */
package com.ixrinix.galaxywars.common.controlpanels;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.common.GameView;
import com.ixrinix.galaxywars.common.PaintManager;
import com.ixrinix.galaxywars.common.SoundKeys;
import com.ixrinix.galaxywars.common.UIRenderer;
import com.ixrinix.galaxywars.model.ResearchHelper;
import com.ixrinix.physics2d.Point;

public class ResearchPanel
{
	GameView parent;

	Rect location;
	Point titlePoint;
	Point rpPoint;
	Point weaponLabel;
	Point weaponLevelLabel;
	Rect weaponRect;
	Point weaponPoint;
	boolean weaponTouched = false;
	Point armorLabel;
	Point armorLevelLabel;
	Rect armorRect;
	Point armorPoint;
	boolean armorTouched = false;
	Point scanningLabel;
	Point scanningLevelLabel;
	Rect scanningRect;
	Point scanningPoint;
	boolean scanTouched = false;
	Point jumpLabel;
	Point jumpLevelLabel;
	Rect jumpRect;
	Point jumpPoint;
	boolean jumpTouched = false;
	Point indLabel;
	Point indLevelLabel;
	Rect indRect;
	Point indPoint;
	boolean indTouched = false;
	Rect weaponTouchRect;
	Rect armorTouchRect;
	Rect scanningTouchRect;
	Rect jumpTouchRect;
	Rect indTouchRect;

	/**
	 * Shared by all five buttons: any accepted tap restarts the timeout for every pressed mark.
	 */
	long btnTouchedTime = 0;

	public ResearchPanel(GameView parent)
	{
		this.parent = parent;
	}

	public void initRects(Rect loc)
	{
		// These values are design coordinates passed to ContextManager.createProportionalPoint and
		// createProportionalRect; lineSize 15 is the gap from a track label to its level line, and
		// sectionHeight 70 is the distance between tracks.
		int left, btnLeft, btnRight, top, y, btnTop, btnBottom, txtTop, lineSize = 15, half = 0,
				sectionHeight = 70;

		this.location = loc;

		// The title and research-point lines use absolute scaleY values rather than offsets from
		// loc.top.
		this.titlePoint = new Point(loc.centerX(), ContextManager.scaleY(25));
		this.rpPoint = new Point(loc.centerX(), ContextManager.scaleY(40));
		left = 65;
		btnLeft = 125;
		btnRight = 275;
		top = 70;

		// weapons
		y = top;
		txtTop = y;
		this.weaponLabel = ContextManager.createProportionalPoint(left, y);
		y = txtTop + lineSize;
		this.weaponLevelLabel = ContextManager.createProportionalPoint(left, y);

		btnTop = y;
		// Buttons are one and a half lines tall, truncated to an int: 15 * 1.5 = 22.5 gives 22, so
		// the weapon button spans design y 85 to 107 under a label at 70.
		btnBottom = y + (int)(lineSize * 1.5f);
		this.weaponRect = ContextManager.createProportionalRect(btnLeft, btnTop, btnRight, btnBottom);
		this.weaponPoint = RectHelper.center(this.weaponRect);
		this.weaponPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2f;

		// armor
		top += sectionHeight;
		// Each later track repeats the weapon layout 70 units lower, so the tracks start at 70,
		// 140, 210, 280 and 350.
		y = top;
		txtTop = y;
		this.armorLabel = ContextManager.createProportionalPoint(left, y);
		y = txtTop + lineSize;
		this.armorLevelLabel = ContextManager.createProportionalPoint(left, y);

		btnTop = y;
		btnBottom = y + (int)(lineSize * 1.5f);
		this.armorRect = ContextManager.createProportionalRect(btnLeft, btnTop, btnRight, btnBottom);
		this.armorPoint = RectHelper.center(this.armorRect);
		this.armorPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2f;

		// scanning
		top += sectionHeight;
		y = top;
		txtTop = y;
		this.scanningLabel = ContextManager.createProportionalPoint(left, y);
		y = txtTop + lineSize;
		this.scanningLevelLabel = ContextManager.createProportionalPoint(left, y);

		btnTop = y;
		btnBottom = y + (int)(lineSize * 1.5f);
		this.scanningRect = ContextManager.createProportionalRect(btnLeft, btnTop, btnRight, btnBottom);
		this.scanningPoint = RectHelper.center(this.scanningRect);
		this.scanningPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2f;

		// jump
		top += sectionHeight;
		y = top;
		txtTop = y;
		this.jumpLabel = ContextManager.createProportionalPoint(left, y);
		y = txtTop + lineSize;
		this.jumpLevelLabel = ContextManager.createProportionalPoint(left, y);

		btnTop = y;
		btnBottom = y + (int)(lineSize * 1.5f);
		this.jumpRect = ContextManager.createProportionalRect(btnLeft, btnTop, btnRight, btnBottom);
		this.jumpPoint = RectHelper.center(this.jumpRect);
		this.jumpPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2f;

		// industry
		top += sectionHeight;
		y = top;
		txtTop = y;
		this.indLabel = ContextManager.createProportionalPoint(left, y);
		y = txtTop + lineSize;
		this.indLevelLabel = ContextManager.createProportionalPoint(left, y);

		btnTop = y;
		btnBottom = y + (int)(lineSize * 1.5f);
		this.indRect = ContextManager.createProportionalRect(btnLeft, btnTop, btnRight, btnBottom);
		this.indPoint = RectHelper.center(this.indRect);
		this.indPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2f;

		// button touch rects to be 1/2 the button height larger
		half = this.weaponRect.height() / 2;
		// One half height, taken from the weapon button, is used for all five touch rects; every
		// button is built from the same design height.
		this.weaponTouchRect = RectHelper.expand(this.weaponRect, half);
		this.armorTouchRect = RectHelper.expand(this.armorRect, half);
		this.scanningTouchRect = RectHelper.expand(this.scanningRect, half);
		this.jumpTouchRect = RectHelper.expand(this.jumpRect, half);
		this.indTouchRect = RectHelper.expand(this.indRect, half);
	}

	/**
	 * Checks the touch rects from top to bottom and acts on the first one containing the tap. A
	 * hit on a disabled button changes nothing and plays no sound.
	 */
	public boolean handleClick(int x, int y)
	{
		boolean result = false;

		if (this.weaponTouchRect.contains(x, y))
		{
			if (!isWeaponEnabled())
			{
				result = false;
			}
			else
			{
				this.weaponTouched = true;
				this.btnTouchedTime = System.currentTimeMillis();
				this.parent.currentPlayer.researchWeapons();
				result = true;
			}
		}
		else if (this.armorTouchRect.contains(x, y))
		{
			if (!isArmorEnabled())
			{
				result = false;
			}
			else
			{
				this.armorTouched = true;
				this.btnTouchedTime = System.currentTimeMillis();
				this.parent.currentPlayer.researchArmor();
				result = true;
			}
		}
		else if (this.scanningTouchRect.contains(x, y))
		{
			if (!isScanningEnabled())
			{
				result = false;
			}
			else
			{
				this.scanTouched = true;
				this.btnTouchedTime = System.currentTimeMillis();
				this.parent.currentPlayer.researchScanning();
				// The star map's scanability is recomputed right after the scanning research,
				// using the current player and the fleet manager.
				this.parent.starMap.setScanability(this.parent.currentPlayer, this.parent.fleetManager);
				result = true;
			}
		}
		else if (this.jumpTouchRect.contains(x, y))
		{
			if (!isJumpEnabled())
			{
				result = false;
			}
			else
			{
				this.jumpTouched = true;
				this.btnTouchedTime = System.currentTimeMillis();
				this.parent.currentPlayer.researchJumpRange();
				result = true;
			}
		}
		else if (this.indTouchRect.contains(x, y))
		{
			if (!isIndustryEnabled())
			{
				result = false;
			}
			else
			{
				this.indTouched = true;
				this.btnTouchedTime = System.currentTimeMillis();
				this.parent.currentPlayer.researchIndustrialProduction();
				result = true;
			}
		}

		if (result)
		{
			playPressButtonSound();
		}

		// Any tap inside the panel is reported as handled, even one that hit no button or a
		// disabled one, so the caller treats it as consumed.
		if (this.location.contains(x, y))
		{
			result = true;
		}

		return result;
	}

	private void playPressButtonSound()
	{
		if (SettingsManager.soundEnabled())
		{
			SoundManager.playSound(SoundKeys.BUTTON_PRESS);
		}
	}

	public void onUpdate(long current)
	{
		// Strict comparison: marks clear on the first update after more than BUTTON_TOUCH_TIME ms;
		// while btnTouchedTime is still 0, any normal clock value clears them.
		if (this.btnTouchedTime + PaintManager.BUTTON_TOUCH_TIME < current)
		{
			this.indTouched = false;
			this.armorTouched = false;
			this.scanTouched = false;
			this.jumpTouched = false;
			this.weaponTouched = false;
		}
	}

	public void onDraw(Canvas c)
	{
		UIRenderer.drawTabPage(c, this.location);

		// The rp_available format string receives the research point count as its only argument.
		c.drawText(String.format(ContextManager.ctx.getString(R.string.rp_available), this.parent.currentPlayer.getResearchPoints()), (int)this.rpPoint.x, (int)this.rpPoint.y, PaintManager.tabSmallTextPaintCenter);

		// tabTextPaint is a shared PaintManager paint. It is switched to left alignment for the
		// track labels and set back to center at the end of onDraw, so later code drawing with it
		// keeps centred text.
		PaintManager.tabTextPaint.setTextAlign(Paint.Align.LEFT);
		c.drawText(ContextManager.ctx.getString(R.string.weapons), (int)this.weaponLabel.x, (int)this.weaponLabel.y, PaintManager.tabTextPaint);
		c.drawText(String.format(ContextManager.ctx.getString(R.string.level), Integer.toString(this.parent.currentPlayer.getWeaponLevel())), (int)this.weaponLevelLabel.x, (int)this.weaponLevelLabel.y, PaintManager.tabSmallTextPaintLeft);
		c.drawText(ContextManager.ctx.getString(R.string.ship_armor), (int)this.armorLabel.x, (int)this.armorLabel.y, PaintManager.tabTextPaint);
		c.drawText(String.format(ContextManager.ctx.getString(R.string.level), Integer.toString(this.parent.currentPlayer.getArmorLevel())), (int)this.armorLevelLabel.x, (int)this.armorLevelLabel.y, PaintManager.tabSmallTextPaintLeft);
		c.drawText(ContextManager.ctx.getString(R.string.scanning_range), (int)this.scanningLabel.x, (int)this.scanningLabel.y, PaintManager.tabTextPaint);
		c.drawText(String.format(ContextManager.ctx.getString(R.string.level), Integer.toString(this.parent.currentPlayer.getScanningLevel())), (int)this.scanningLevelLabel.x, (int)this.scanningLevelLabel.y, PaintManager.tabSmallTextPaintLeft);
		c.drawText(ContextManager.ctx.getString(R.string.jump_range), (int)this.jumpLabel.x, (int)this.jumpLabel.y, PaintManager.tabTextPaint);
		c.drawText(String.format(ContextManager.ctx.getString(R.string.level), Integer.toString(this.parent.currentPlayer.getJumpLevel())), (int)this.jumpLevelLabel.x, (int)this.jumpLevelLabel.y, PaintManager.tabSmallTextPaintLeft);
		c.drawText(ContextManager.ctx.getString(R.string.industrial_production), (int)this.indLabel.x, (int)this.indLabel.y, PaintManager.tabTextPaint);
		c.drawText(String.format(ContextManager.ctx.getString(R.string.level), Integer.toString(this.parent.currentPlayer.getIndustryProductionLevel())), (int)this.indLevelLabel.x, (int)this.indLevelLabel.y, PaintManager.tabSmallTextPaintLeft);

		// Enabled state is recomputed each frame with the same checks handleClick uses, so the
		// drawn state matches what a tap would do at that moment.
		drawButton(this.weaponRect, this.weaponPoint, isWeaponEnabled(), ResearchHelper.getWeaponResearchCost(this.parent.currentPlayer), this.weaponTouched, c);
		drawButton(this.armorRect, this.armorPoint, isArmorEnabled(), ResearchHelper.getArmorResearchCost(this.parent.currentPlayer), this.armorTouched, c);
		drawButton(this.scanningRect, this.scanningPoint, isScanningEnabled(), ResearchHelper.getScanningResearchCost(this.parent.currentPlayer), this.scanTouched, c);
		drawButton(this.jumpRect, this.jumpPoint, isJumpEnabled(), ResearchHelper.getJumpResearchCost(this.parent.currentPlayer), this.jumpTouched, c);
		drawButton(this.indRect, this.indPoint, isIndustryEnabled(), ResearchHelper.getIndustrialProductionResearchCost(this.parent.currentPlayer), this.indTouched, c);

		PaintManager.tabTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * True only if ResearchHelper says the player can afford the weapon upgrade and
	 * parent.isMyTurn() holds; the other four checks apply the same rule to their own tracks.
	 */
	private boolean isWeaponEnabled()
	{
		return ResearchHelper.canPlayerAffordWeaponUpgrade(this.parent.currentPlayer) && this.parent.isMyTurn();
	}

	private boolean isArmorEnabled()
	{
		return ResearchHelper.canPlayerAffordArmorUpgrade(this.parent.currentPlayer) && this.parent.isMyTurn();
	}

	private boolean isScanningEnabled()
	{
		return ResearchHelper.canPlayerAffordScanningUpgrade(this.parent.currentPlayer) && this.parent.isMyTurn();
	}

	private boolean isJumpEnabled()
	{
		return ResearchHelper.canPlayerAffordJumpUpgrade(this.parent.currentPlayer) && this.parent.isMyTurn();
	}

	private boolean isIndustryEnabled()
	{
		return ResearchHelper.canPlayerAffordIndustrialProductionUpgrade(this.parent.currentPlayer) && this.parent.isMyTurn();
	}

	/**
	 * Builds the label by passing the cost, as a string, into the research_upgrade format, then
	 * hands the rest to UIRenderer.drawButton.
	 */
	private void drawButton(Rect btnRect, Point textPoint, boolean enabled, int cost, boolean touched, Canvas c)
	{
	    String text = String.format(ContextManager.ctx.getString(R.string.research_upgrade), Integer.toString(cost));
	    UIRenderer.drawButton(btnRect, textPoint, enabled, text, touched, c);
	}

}
