/*
 * Lays out and draws a stats tab showing the player's name, race, turn or waiting status, funds,
 * income, research, stars and ships. initRects must run before onDraw, because it creates every
 * point and rect that onDraw reads. initRects stacks the rows downward from the given top: label
 * points at the left edge and value points at a fixed right edge. It then sizes the border and
 * panel rects to fit the last row.
 */
package com.ixrinix.galaxywars.common.controlpanels;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.RectHelper;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.common.PaintManager;
import com.ixrinix.galaxywars.common.UIRenderer;
import com.ixrinix.galaxywars.model.GameMode;
import com.ixrinix.galaxywars.model.Player;
import com.ixrinix.galaxywars.model.Race;
import com.ixrinix.physics2d.Point;

public class StatsPanel {
	/**
	 * Outer frame computed in initRects; panelRect is this rect contracted by 4, with its bottom
	 * pushed 32 below the frame.
	 */
	Rect borderRect;
	Rect panelRect;
	Point playerPoint;
	Point racePoint;
	Point turnPoint;
	Point fundsLabelPoint;
	Point fundsPoint;
	Point incomeLabel;
	Point incomePoint;
	Point researchLabel;
	Point researchPoint;
	Point researchTurnLabel;
	Point researchTurnPoint;
	Point starsLabelPoint;
	Point starsPoint;
	Point shipsLabelPoint;
	Point shipsPoint;
	Point enemyPoint;
	Point enemyFundsLabelPoint;
	
	Point enemyFundsPoint;
	
	Point enemyResearchLabelPoint;
	Point enemyResearchPoint;
	
	Point enemyShipsLabelPoint;
	Point enemyShipsPoint;
	Point enemyStarLabelPoint;
	Point enemyStarPoint;
	
	public StatsPanel(){
		
	}

	/**
	 * Rows within a group are 15 apart and groups are 30 apart. Example: top=100, left=0 and a
	 * text size of 20 give a player row at 10+108+8=126, race 141, turn 156, funds 186, income
	 * 201, research 231, daily research 246, stars 276 and ships 291. The centre x is
	 * (835-8)/2+8=421.
	 */
	public void initRects(int top, int left){
		left+=8;
		int right = 835;
		// The cast binds to getTextSize() before the division, so a text size of 21 contributes
		// 10, not 10.5.
		int yRect=(int) PaintManager.tabTextPaint.getTextSize()/2 + top+ 8;
		int deltaY = 15;
		
		yRect+=8;
		// The three header lines share one x halfway between the indented left and the fixed right
		// of 835.
		playerPoint=ContextManager.createProportionalPoint((right-left)/2+left, yRect);
		yRect+=deltaY;
		racePoint=ContextManager.createProportionalPoint((right-left)/2+left, yRect);
		yRect+=deltaY;
		turnPoint = ContextManager.createProportionalPoint((right-left)/2+left, yRect);
		yRect+=30;
		// Labels start at the left and values sit at the right; the right-aligned paint in onDraw
		// makes the values end at that x.
		fundsLabelPoint=ContextManager.createProportionalPoint(left, yRect);
		fundsPoint=ContextManager.createProportionalPoint(right, yRect);
		yRect+=deltaY;
		incomeLabel=ContextManager.createProportionalPoint(left, yRect);
		incomePoint=ContextManager.createProportionalPoint(right, yRect);
		yRect+=30;
		researchLabel=ContextManager.createProportionalPoint(left, yRect);
		researchPoint=ContextManager.createProportionalPoint(right, yRect);
		yRect+=deltaY;
		researchTurnLabel=ContextManager.createProportionalPoint(left, yRect);
		researchTurnPoint=ContextManager.createProportionalPoint(right, yRect);
		yRect+=30;
		starsLabelPoint=ContextManager.createProportionalPoint(left, yRect);
		starsPoint=ContextManager.createProportionalPoint(right, yRect);
		yRect+=deltaY;
		shipsLabelPoint=ContextManager.createProportionalPoint(left, yRect);
		shipsPoint=ContextManager.createProportionalPoint(right, yRect);
		
		// Undoes the earlier +8, so the border starts 8 left of the caller's left: a left of 0
		// gives a border left of -8.
		left-=8;
		// The bottom sits 7 below the baseline of the last row (the ships row), so every row drawn
		// above fits inside.
		borderRect = ContextManager.createProportionalRect(left-8, top, 859, yRect+7);
		panelRect=RectHelper.contract(borderRect, 4);
		panelRect.bottom+=32;
	}



	public void onUpdate(long current) {
	
	}
	
	/**
	 * Each value is read from the player at draw time; nothing is cached between frames.
	 */
	public void onDraw(Canvas c, Player player, Player enemy){
		UIRenderer.drawTabPage(c,panelRect);
		
		String pl =ContextManager.ctx.getString(R.string.player_1);
		c.drawText(pl, (int)playerPoint.x, (int)playerPoint.y, PaintManager.tabTextPaint);
		// player.race is used directly as an index into playerColors, so it must be a valid index
		// into that array.
		c.drawText(Race.toString(player.race),(int)racePoint.x, (int)racePoint.y, PaintManager.playerColors[player.race]);
	
		// The waiting message appears only in multiplayer when start parameters exist and it is
		// not this device's turn; in every other case, including a null gameStartParms, the turn
		// number is shown.
		if (SettingsManager.gameStartParms!=null&&SettingsManager.gameStartParms.gameMode==GameMode.Multiplayer && !SettingsManager.gameStartParms.isMyTurn) {
			 c.drawText(ContextManager.ctx.getString(R.string.wiating_for_opponent), (int)turnPoint.x, (int)turnPoint.y,PaintManager.tabSmallTextPaintCenter);
		}else{
			 c.drawText(String.format(ContextManager.ctx.getString(R.string.turn_num), Integer.toString(player.currentTurn)), (int)turnPoint.x, (int)turnPoint.y,PaintManager.tabSmallTextPaintCenter);
		}
		
		c.drawText(ContextManager.ctx.getString(R.string.account_label), (int)fundsLabelPoint.x, (int)fundsLabelPoint.y,PaintManager.tabSmallTextPaintLeft);
		// The "$" is prepended here; a negative balance would render as "$-5".
		c.drawText("$"+Integer.toString(player.getAccountBalance()), (int)fundsPoint.x, (int)fundsPoint.y,PaintManager.tabSmallTextPaintRight);
		c.drawText(ContextManager.ctx.getString(R.string.income_label), (int)incomeLabel.x, (int)incomeLabel.y,PaintManager.tabSmallTextPaintLeft);
		c.drawText("$"+Integer.toString(player.getDailyIncomeAmount()), (int)incomePoint.x, (int)incomePoint.y,PaintManager.tabSmallTextPaintRight);
		c.drawText(ContextManager.ctx.getString(R.string.rp_label), (int)researchLabel.x, (int)researchLabel.y,PaintManager.tabSmallTextPaintLeft);
		c.drawText(Integer.toString(player.getResearchPoints()), (int)researchPoint.x, (int)researchPoint.y,PaintManager.tabSmallTextPaintRight);
		c.drawText(ContextManager.ctx.getString(R.string.rp_daily), (int)researchTurnLabel.x, (int)researchTurnLabel.y,PaintManager.tabSmallTextPaintLeft);
		c.drawText(Integer.toString(player.getDailyResearchAmount()), (int)researchTurnPoint.x, (int)researchTurnPoint.y,PaintManager.tabSmallTextPaintRight);
		
		c.drawText(ContextManager.ctx.getString(R.string.stars_label), (int)starsLabelPoint.x, (int)starsLabelPoint.y,PaintManager.tabSmallTextPaintLeft);
		c.drawText(Integer.toString(player.getStarCount()), (int)starsPoint.x, (int)starsPoint.y,PaintManager.tabSmallTextPaintRight);
		c.drawText(ContextManager.ctx.getString(R.string.ships_label), (int)shipsLabelPoint.x, (int)shipsLabelPoint.y,PaintManager.tabSmallTextPaintLeft);
		c.drawText(Integer.toString(player.getShipCount()), (int)shipsPoint.x, (int)shipsPoint.y,PaintManager.tabSmallTextPaintRight);
	}








}
