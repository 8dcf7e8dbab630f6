/*
 * Draws the side panel for the star selected in the owning GameView, and handles taps on it. The
 * panel shows the star picture, its name, class, size, owner, race and four building levels, plus
 * upgrade buttons. initRects must run before handleClick or onDraw, because it computes every
 * point and rect they read. handleClick runs upgrades through parent.currentPlayer and stamps a
 * shared press time; onDraw shows pressed buttons from it and onUpdate clears them once that time
 * is stale. onUpdate also steps the star animation frame, and all star data is read live from
 * parent.currentStar on each call.
 */
package com.ixrinix.galaxywars.common.controlpanels;

import android.graphics.Canvas;
import android.graphics.Paint;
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
import com.ixrinix.galaxywars.model.Sovereignty;
import com.ixrinix.galaxywars.model.Star;
import com.ixrinix.galaxywars.model.StarClass;
import com.ixrinix.galaxywars.model.StarSize;
import com.ixrinix.physics2d.Point;

public class StarPanel {
	public GameView parent;
	public Rect location;
	String text;
	/**
	 * Time of the last animation frame step, in the same clock as the time passed to onUpdate.
	 */
	private long lastStarUpdate = 0;
	/**
	 * Column into the STAR_ANIM cell grid; it wraps to 0 on reaching
	 * ImageKeys.STAR_ANIM_CELL_COUNT.
	 */
	private int starAnimIndex = 0;
	Point starNamePoint, starClassPoint, starSizePoint, starSovPoint, starRacePoint;
	Point indPoint, indDescPoint, indEarnPoint, indUpgradePoint;
	Point sciencePoint, sciDescPoint, sciEarnPoint, sciUpgradePoint;
	Point spacePortPoint, sppDescPoint, sppBuildPoint, sppUpgradePoint;
	Point defensePoint, defDescPoint, defUpgradePoint;
	/**
	 * Upgrade button rects grown on each side by half a button height, so taps just outside a
	 * drawn button still count.
	 */
	Rect indTouchRect, sciTouchRect, portTouchRect, defTouchRect;
	Rect indUpgradeRect, sciUpgradeRect, sppUpgradeRect, defUpgradeRect;
	Rect starImageRect;
	/**
	 * Recomputed on every draw from starImageRect and the current star's size.
	 */
	Rect starScaleRect = null;
	/**
	 * Shared by all four buttons, so pressing any one restarts the pressed-look window for every
	 * set flag.
	 */
	long btnTouchedTime = 0;
	boolean indTouched = false;
	boolean scienceTouched = false;
	boolean spaceportTouched = false;
	boolean defenseTouched = false;
	
	public StarPanel(GameView contextParent) {
		parent = contextParent;
	}
	
	private void playPressButtonSound() {
		if(SettingsManager.soundEnabled())
		{
			SoundManager.playSound(SoundKeys.BUTTON_PRESS);
		}
	}
	
	/**
	 * Stores the panel bounds and lays out all anchors. Header text uses proportional points; each
	 * building section uses the same offsets from its title y: description at +15, right-aligned
	 * figure at +15, and button from +22 to +45, spanning the left margin to the panel centre.
	 */
	public void initRects(Rect rect) {
		location = rect;
		// The header rows land at y 40, 65, 80, 110 and 125 in unscaled units.
		int yPos = 40;
		starNamePoint = ContextManager.createProportionalPoint(170, yPos);
		yPos += 25;
		starClassPoint = ContextManager.createProportionalPoint(170, yPos);
		yPos += 15;
		starSizePoint = ContextManager.createProportionalPoint(170, yPos);
		yPos += 30;
		starSovPoint = ContextManager.createProportionalPoint(170, yPos);
		yPos += 15;
		starRacePoint = ContextManager.createProportionalPoint(170, yPos);
		// xPos is the right margin for right-aligned figures, and xPos2 is the left margin for
		// titles and buttons.
		int xPos = rect.right - ContextManager.scaleX(15);
		int xPos2 = rect.left + ContextManager.scaleX(15);
		int centerX = rect.centerX();
		// The image box uses fixed scaled coordinates, apart from its left edge, which follows the
		// panel.
		starImageRect = new Rect(xPos2, ContextManager.scaleY(30), ContextManager.scaleX(160), ContextManager.scaleY(130));
		
		indPoint = new Point(xPos2, ContextManager.scaleY(150));
		indDescPoint = new Point(xPos2, ContextManager.scaleY(165));
		indEarnPoint = new Point(xPos, ContextManager.scaleY(165));
		indUpgradeRect = new Rect(xPos2, ContextManager.scaleY(172), centerX, ContextManager.scaleY(195));
		indUpgradePoint = RectHelper.center(indUpgradeRect);
		// Moves the label baseline down by half the text size so the text sits visually centred on
		// the button. For example, a 20 px text size puts the baseline 10 px below the centre.
		indUpgradePoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2;
		
		sciencePoint = new Point(xPos2, ContextManager.scaleY(220));
		sciDescPoint = new Point(xPos2, ContextManager.scaleY(235));
		sciEarnPoint = new Point(xPos, ContextManager.scaleY(235));
		sciUpgradeRect = new Rect(xPos2, ContextManager.scaleY(242), centerX, ContextManager.scaleY(265));
		sciUpgradePoint = RectHelper.center(sciUpgradeRect);
		sciUpgradePoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2;
		
		spacePortPoint = new Point(xPos2, ContextManager.scaleY(290));
		sppDescPoint = new Point(xPos2, ContextManager.scaleY(305));
		sppBuildPoint = new Point(xPos, ContextManager.scaleY(305));
		sppUpgradeRect = new Rect(xPos2, ContextManager.scaleY(312), centerX, ContextManager.scaleY(335));
		sppUpgradePoint = RectHelper.center(sppUpgradeRect);
		sppUpgradePoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2;
		
		defensePoint = new Point(xPos2, ContextManager.scaleY(360));
		defDescPoint = new Point(xPos2, ContextManager.scaleY(375));
		defUpgradeRect = new Rect(xPos2, ContextManager.scaleY(382), centerX, ContextManager.scaleY(405));
		defUpgradePoint = RectHelper.center(defUpgradeRect);
		defUpgradePoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2;
		
		// Taken from the industry button only; all four buttons have the same unscaled height of
		// 23. At scale 1 that gives an 11 px margin, so the industry touch area covers 161 to 206.
		int buttonExpandSize = indUpgradeRect.height() / 2;
		indTouchRect = RectHelper.expand(indUpgradeRect, buttonExpandSize);
		sciTouchRect = RectHelper.expand(sciUpgradeRect, buttonExpandSize);
		portTouchRect = RectHelper.expand(sppUpgradeRect, buttonExpandSize);
		defTouchRect = RectHelper.expand(defUpgradeRect, buttonExpandSize);
	}
	
	/**
	 * Returns whether the tap lands on the panel, and applies at most the upgrades whose touch
	 * areas contain it. A button acts only when it would be drawn (canUpgrade) and drawn enabled
	 * (affordable and the player's turn), matching the gates onDraw uses.
	 */
	public boolean handleClick(int clickX, int clickY) {
		boolean handled = false;
		// sovereignty 0 marks a star owned by the player
		if(parent.currentStar == null || parent.currentStar.sovereignty != Sovereignty.PLAYER_1 && !parent.fleetManager.hasFleetAtLocation(parent.currentStar, Sovereignty.PLAYER_1))
			return location.contains(clickX, clickY);
		if(indTouchRect.contains(clickX, clickY) && parent.currentStar.canUpgradeIndustry(parent.currentPlayer)  && industryUpgradeEnabled()) {
			handled = true;
			indTouched = true;
			btnTouchedTime = System.currentTimeMillis();
			parent.currentPlayer.upgradeIndustry(parent.currentStar);
		}
		if (sciTouchRect.contains(clickX, clickY) && parent.currentStar.canUpgradeScience(parent.currentPlayer) && scienceUpgradeEnabled()) {
			handled = true;
			scienceTouched = true;
			btnTouchedTime = System.currentTimeMillis();
			parent.currentPlayer.upgradeScience(parent.currentStar);
		}
		if (portTouchRect.contains(clickX, clickY) && parent.currentStar.canUpgradeSpaceport(parent.currentPlayer) && starportUpgradeEnabled()) {
			handled = true;
			spaceportTouched = true;
			btnTouchedTime = System.currentTimeMillis();
			parent.currentPlayer.upgradeSpaceport(parent.currentStar);
		}
		if (defTouchRect.contains(clickX, clickY) && parent.currentStar.canUpgradeDefense(parent.currentPlayer) && defenseUpgradeEnabled()) {
			handled = true;
			defenseTouched = true;
			btnTouchedTime = System.currentTimeMillis();
			parent.currentPlayer.upgradeDefense(parent.currentStar);
		}
		// The sound plays once per tap, however many buttons fired.
		if(handled)
			playPressButtonSound();
		// Any tap inside the panel is reported as handled even when it hits no button.
		if (location.contains(clickX, clickY))
			handled=true;
		
		return handled;
	}

	/**
	 * The frame advances at most one step per call, once more than STAR_ANIM_UPDATE_DELAY has
	 * passed since the last step.
	 */
	public void onUpdate(long time) {
		if(lastStarUpdate + Star.STAR_ANIM_UPDATE_DELAY < time) {
			lastStarUpdate = time;
			starAnimIndex++;
			if(starAnimIndex >= ImageKeys.STAR_ANIM_CELL_COUNT)
				starAnimIndex = 0;
		}
		// btnTouchedTime comes from System.currentTimeMillis, so time must use that clock for the
		// pressed look to last BUTTON_TOUCH_TIME.
		if(btnTouchedTime + PaintManager.BUTTON_TOUCH_TIME < time) {
			indTouched = false;
			scienceTouched = false;
			spaceportTouched = false;
			defenseTouched = false;
		}
	}
	
	/**
	 * Draws the tab background, then either a no-star message or the full star details.
	 */
	public void onDraw(Canvas canvas) {
		UIRenderer.drawTabPage(canvas, location);
		if(parent.currentStar == null)
			canvas.drawText(ContextManager.ctx.getString(R.string.no_star), (int)starNamePoint.x, (int)starNamePoint.y, PaintManager.tabTextPaint);
		else {
			boolean playerOwned = parent.currentStar.sovereignty == Sovereignty.PLAYER_1;
			// The star picture shrinks inside the nebula box by its size modifier. For example,
			// height 100 and modifier 0.6 give scaledSize 60 and padding 20, so each side moves in
			// 20 px.
			float modifier = StarSize.getScaleModifier(parent.currentStar.starSize);
			int scaledSize = Math.round(starImageRect.height() * modifier);
			int padding = (starImageRect.height() - scaledSize) / 2;
			starScaleRect = RectHelper.contract(starImageRect, padding);
			// The nebula fills the whole image box, and the star is drawn over it.
			canvas.drawBitmap(ImageManager.getImage(ImageKeys.MINI_NEBULA).bitmap, ImageManager.getImage(ImageKeys.MINI_NEBULA).srcRect, starImageRect, null);
			// Animated cells are indexed by [starClass][frame]; the static sheet uses row 0 and
			// column starClass.
			if(SettingsManager.starAnimationsEnabled())
			canvas.drawBitmap(ImageManager.getAnimationImage(ImageKeys.STAR_ANIM).bitmap, ImageManager.getAnimationImage(ImageKeys.STAR_ANIM).cells[parent.currentStar.starClass][starAnimIndex], starScaleRect, null);
			else
				canvas.drawBitmap(ImageManager.getAnimationImage(ImageKeys.STARS).bitmap,
						ImageManager.getAnimationImage(ImageKeys.STARS).cells[0][parent.currentStar.starClass] , starScaleRect, null);
			UIRenderer.drawHangars(canvas, starImageRect);
			
			// tabTextPaint is shared, so its alignment is set explicitly here, before the titles,
			// and changed again after them.
			PaintManager.tabTextPaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(parent.currentStar.name, (int)starNamePoint.x, (int)starNamePoint.y, PaintManager.tabTextPaint);
			
			canvas.drawText(ContextManager.ctx.getString(R.string.industry), (int)indPoint.x, (int)indPoint.y, PaintManager.tabTextPaint);
			canvas.drawText(ContextManager.ctx.getString(R.string.starport), (int)spacePortPoint.x, (int)spacePortPoint.y, PaintManager.tabTextPaint);
			canvas.drawText(ContextManager.ctx.getString(R.string.defense), (int)defensePoint.x, (int)defensePoint.y, PaintManager.tabTextPaint);
			canvas.drawText(ContextManager.ctx.getString(R.string.science), (int)sciencePoint.x, (int)sciencePoint.y, PaintManager.tabTextPaint);
			
			PaintManager.tabTextPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(StarClass.description(parent.currentStar.starClass), (int)starClassPoint.x, (int)starClassPoint.y, PaintManager.tabSmallTextPaintLeft);
			canvas.drawText(StarSize.description(parent.currentStar.starSize), (int)starSizePoint.x, (int)starSizePoint.y, PaintManager.tabSmallTextPaintLeft);
			
			// Owner and race are revealed only for stars within the player's scan range.
			if(parent.currentStar.isInPlayerScanRange) {
				canvas.drawText(Sovereignty.toString(parent.currentStar.sovereignty), (int)starSovPoint.x, (int)starSovPoint.y, PaintManager.tabSmallTextPaintLeft);	
				canvas.drawText(Race.toString(parent.currentStar.race), (int)starRacePoint.x, (int)starRacePoint.y, PaintManager.tabSmallTextPaintLeft);
			} else {
				canvas.drawText(ContextManager.ctx.getString(R.string.status_value_unknown), (int)starSovPoint.x, (int)starSovPoint.y, PaintManager.tabSmallTextPaintLeft);	
				canvas.drawText(ContextManager.ctx.getString(R.string.out_of_range), (int)starRacePoint.x, (int)starRacePoint.y, PaintManager.tabSmallTextPaintLeft);				
			}
			
			drawBuildingDetail(canvas, indDescPoint, parent.currentStar.industryLevel);
			drawBuildingDetail(canvas, sciDescPoint, parent.currentStar.scienceLevel);
			drawBuildingDetail(canvas, sppDescPoint, parent.currentStar.starportLevel);
			drawBuildingDetail(canvas, defDescPoint, parent.currentStar.defenseLevel);
			
			// The next-level preview also appears for a scanned star whose race is Race.NULL. It
			// is drawn at the figure column but on the button label baseline, so it lines up with
			// the button row.
			if(playerOwned || parent.fleetManager.hasFleetAtLocation(parent.currentStar, Sovereignty.PLAYER_1) ||
					(parent.currentStar.isInPlayerScanRange && parent.currentStar.race==Race.NULL)) {
				if (parent.currentStar.canUpgradeIndustry(parent.currentPlayer))
					canvas.drawText(String.format(ContextManager.ctx.getString(R.string.next_level), "$" + Integer.toString(parent.currentStar.getNextIndustryProduction(parent.currentPlayer))), (int)indEarnPoint.x, (int)indUpgradePoint.y, PaintManager.tabSmallTextPaintRight);
				if (parent.currentStar.canUpgradeScience(parent.currentPlayer))
					canvas.drawText(String.format(ContextManager.ctx.getString(R.string.next_level), Integer.toString(parent.currentStar.getNextResearchProduction(parent.currentPlayer))), (int)sciEarnPoint.x, (int)sciUpgradePoint.y, PaintManager.tabSmallTextPaintRight);
			}
			
			
			
			// Current output and the upgrade buttons appear only under the same ownership-or-fleet
			// condition handleClick checks before acting.
			if(playerOwned || parent.fleetManager.hasFleetAtLocation(parent.currentStar, Sovereignty.PLAYER_1)) {
				canvas.drawText(String.format(ContextManager.ctx.getString(R.string.income_per_turn), Integer.toString(parent.currentStar.getIndustryProduction(parent.currentPlayer))), (int)indEarnPoint.x, (int)indEarnPoint.y, PaintManager.tabSmallTextPaintRight);
				canvas.drawText(String.format(ContextManager.ctx.getString(R.string.research_per_turn), Integer.toString(parent.currentStar.getResearchProduction(parent.currentPlayer))), (int)sciEarnPoint.x, (int)sciEarnPoint.y, PaintManager.tabSmallTextPaintRight);
				canvas.drawText(String.format(ContextManager.ctx.getString(R.string.build_capacity), Integer.toString(parent.currentStar.getSpaceportBuildCapacity(parent.currentPlayer))), (int)sppBuildPoint.x, (int)sppBuildPoint.y, PaintManager.tabSmallTextPaintRight);
				
				// Each button chooses build-cost wording at level 0 and upgrade-cost wording
				// otherwise. It is drawn disabled when unaffordable or off-turn, and pressed while
				// its flag is set.
				String costStr = ContextManager.ctx.getString(R.string.upgrade_cost);
				if (parent.currentStar.canUpgradeIndustry(parent.currentPlayer)) {
					costStr = parent.currentStar.industryLevel == 0 ? ContextManager.ctx.getString(R.string.build_cost) : ContextManager.ctx.getString(R.string.upgrade_cost);
					UIRenderer.drawButton(indUpgradeRect, indUpgradePoint, industryUpgradeEnabled(), String.format(costStr, Integer.toString(parent.currentStar.getIndustryUpgradeCost(parent.currentPlayer))), indTouched, canvas);
				}
				if (parent.currentStar.canUpgradeScience(parent.currentPlayer)) {
					costStr = parent.currentStar.scienceLevel == 0 ? ContextManager.ctx.getString(R.string.build_cost) : ContextManager.ctx.getString(R.string.upgrade_cost);
					UIRenderer.drawButton(sciUpgradeRect, sciUpgradePoint, scienceUpgradeEnabled(), String.format(costStr, Integer.toString(parent.currentStar.getScienceUpgradeCost(parent.currentPlayer))), scienceTouched, canvas);
				}
				if (parent.currentStar.canUpgradeSpaceport(parent.currentPlayer)) {
					costStr = parent.currentStar.starportLevel == 0 ? ContextManager.ctx.getString(R.string.build_cost) : ContextManager.ctx.getString(R.string.upgrade_cost);
					UIRenderer.drawButton(sppUpgradeRect, sppUpgradePoint, starportUpgradeEnabled(), String.format(costStr, Integer.toString(parent.currentStar.getSpaceportUpgradeCost(parent.currentPlayer))), spaceportTouched, canvas);
				}
				if (parent.currentStar.canUpgradeDefense(parent.currentPlayer)) {
					costStr = parent.currentStar.defenseLevel == 0 ? ContextManager.ctx.getString(R.string.build_cost) : ContextManager.ctx.getString(R.string.upgrade_cost);
					UIRenderer.drawButton(defUpgradeRect, defUpgradePoint, defenseUpgradeEnabled(), String.format(costStr, Integer.toString(parent.currentStar.getDefenseUpgradeCost(parent.currentPlayer))), defenseTouched, canvas);
				}
			}
		}
	}
	
	/**
	 * Each enabled check requires both affordability for the current player and that it is that
	 * player's turn.
	 */
	private boolean industryUpgradeEnabled(){
		return parent.currentStar.canAffordIndustryUpgrade(parent.currentPlayer) && parent.isMyTurn();
	}
	
	private boolean scienceUpgradeEnabled(){
		return parent.currentStar.canAffordScienceUpgrade(parent.currentPlayer) && parent.isMyTurn();
	}
	
	private boolean starportUpgradeEnabled(){
		return parent.currentStar.canAffordSpaceportUpgrade(parent.currentPlayer) && parent.isMyTurn();
	}
	
	private boolean defenseUpgradeEnabled(){
		return parent.currentStar.canAfforedDefenseUpgrade(parent.currentPlayer) && parent.isMyTurn();
	}
	
	/**
	 * Shows an out-of-range message when the star is unscanned, a none label at level 0, and the
	 * formatted level otherwise.
	 */
	private void drawBuildingDetail(Canvas canvas, Point descPoint, int buildingLevel) {
		if(!parent.currentStar.isInPlayerScanRange)
			canvas.drawText(ContextManager.ctx.getString(R.string.unknown_out_of_range), (int)descPoint.x, (int)descPoint.y, PaintManager.tabSmallTextPaintLeft);
		else if(buildingLevel == 0)
			canvas.drawText(ContextManager.ctx.getString(R.string.none), (int)descPoint.x, (int)descPoint.y, PaintManager.tabSmallTextPaintLeft);
		else
			canvas.drawText(String.format(ContextManager.ctx.getString(R.string.level), Integer.toString(buildingLevel)), (int)descPoint.x, (int)descPoint.y, PaintManager.tabSmallTextPaintLeft);
	}
}
