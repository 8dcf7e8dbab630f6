/*
 * Runs the on-screen tutorial window: it shows the current step's title, a step counter, up to
 * eight description lines and up to eight objectives, plus Previous, Skip and Next buttons. The
 * constructor fetches the first step from a TutorialController, and initRects must run before
 * handleClick or onDraw can use the layout. handleClick moves between steps through the controller
 * and sets a touched flag. onUpdate clears those flags once the touch highlight time has passed.
 */
package com.ixrinix.galaxywars.common.controlpanels;

import android.graphics.Canvas;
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
import com.ixrinix.galaxywars.tutorial.ITutorialStep;
import com.ixrinix.galaxywars.tutorial.TutorialController;
import com.ixrinix.physics2d.Point;

public class TutorialPanel {

	private static final boolean DRAW_SLOTS =false;
	Rect location;
	Rect titleBar;

	Point titlePoint;
	Point counterPoint;
	Rect textRect;

	/**
	 * Baselines for the eight description lines; onDraw indexes step descriptions 0 to 7 against
	 * these.
	 */
	Point[] textLinePoints;

	/**
	 * Objective baselines in two columns of four: indexes 0 to 3 on the left and 4 to 7 on the
	 * right.
	 */
	Point[] objectivePoints;
	/**
	 * Each touch rect is its button rect enlarged by half the button height, so taps slightly
	 * outside a button still count.
	 */
	Rect previousTouchRect;
	Rect nextTouchRect;
	Rect skipTouchRect;

	Rect previousRect;
	Rect nextRect;
	Rect skipRect;
	Point previousPoint;
	Point nextPoint;
	Point skipPoint;
	ITutorialStep tutorialStep;
	TutorialController controller;

	GameView parent;

	/**
	 * The touched flags only drive the pressed look in onDraw; btnTouchedTime records when one was
	 * set.
	 */
	boolean nextTouched;
	boolean previousTouched;
	boolean skipTouched;

	long btnTouchedTime;

	public TutorialPanel(GameView gv) {
		this.tutorialStep = null;
		this.nextTouched = false;
		this.previousTouched = false;
		this.skipTouched = false;
		this.btnTouchedTime = 0;
		parent = gv;
		controller = new TutorialController();
		tutorialStep = controller.getTutorialStep();
	}

	/**
	 * Returns true if a tap changed the step; the caller can use this to know the tap was
	 * consumed.
	 */
	public boolean handleClick(int x, int y) {
		boolean result = false;

		// Previous is only possible after step 0, which matches the enabled state drawn for that
		// button.
		if (tutorialStep.getStepNum() > 0 && previousTouchRect.contains(x, y)) {
			tutorialStep = controller.getTutorialStep(tutorialStep.getStepNum() - 1);
			previousTouched = true;
			btnTouchedTime = System.currentTimeMillis();
			result = true;
		}

		// MAX_STEP_NUM is the last step. Skip advances whether or not the step is satisfied; Next needs
		// isSatisfied to be true.
		if (tutorialStep.getStepNum() < TutorialController.MAX_STEP_NUM) {
			if (skipTouchRect.contains(x, y) || (nextTouchRect.contains(x, y) && tutorialStep.isSatisfied(parent))) {
				tutorialStep = controller.getTutorialStep(tutorialStep.getStepNum() + 1);
				if (skipTouchRect.contains(x, y))
					skipTouched = true;
				else
					nextTouched = true;
				btnTouchedTime = System.currentTimeMillis();
				result = true;
			}
		}

		// The sound plays only when a step actually changed and sound is enabled in the settings.
		if (result) {
			if (!SettingsManager.soundEnabled())
				return result;
			SoundManager.playSound(SoundKeys.BUTTON_PRESS);
		}

		return result;
	}

	/**
	 * The step's isSatisfied result is discarded here and queried again in onDraw and handleClick.
	 */
	public void onUpdate(GameView gameView, long current) {
		tutorialStep.isSatisfied(gameView);
		// Example: a press at 1000 stays highlighted until current passes 1000 +
		// BUTTON_TOUCH_TIME.
		if (btnTouchedTime + PaintManager.BUTTON_TOUCH_TIME < current) {
			previousTouched = false;
			skipTouched = false;
			nextTouched = false;
		}
	}

	/**
	 * The panel keeps the right edge of loc but moves its left edge, so the width comes from the
	 * measured text width and not from loc. The incoming Rect is stored and changed in place.
	 */
	public void initRects(Rect loc) {
		this.location = loc;
		this.titleBar = new Rect(this.location);
		// The title bar takes the top eighth of the window.
		this.titleBar.bottom = this.titleBar.top + this.titleBar.height() / 8;
		int btnH = ContextManager.scaleY(25);
		int buffer = ContextManager.scaleY(5);

		this.textRect = RectHelper.contract(
				new Rect(this.location.left, this.titleBar.bottom, this.location.right, this.location.bottom),
				this.location.height() / 25);
		// The per-character widths of a 53-character sample are summed to set the text column
		// width; unused array slots stay 0 and add nothing.
		float[] widths = new float[60];
		PaintManager.tabSmallTextPaintLeft.getTextWidths("11101234567890123456789012345678901234567890123456789",
				widths);
		float fw = 0;
		for (float w : widths) {
			fw += w;
		}
		int textWidth = (int) fw;
		// The text column stays anchored to the right and grows leftward to the measured width;
		// its bottom is then raised to leave room for the button row.
		this.textRect.left = this.textRect.right - textWidth;
		this.textRect.bottom -= btnH + buffer;
		this.location.left = this.textRect.left - buffer;
		this.titleBar.left = this.location.left;

		this.titlePoint = new Point(this.titleBar.left + PaintManager.tabSmallTextPaintLeft.getTextSize() / 2,
				this.titleBar.bottom - PaintManager.tabSmallTextPaintLeft.getTextSize() / 4 * 3);
		this.counterPoint = new Point(this.titleBar.right - PaintManager.tabSmallTextPaintLeft.getTextSize() / 2,
				this.titleBar.bottom - PaintManager.tabSmallTextPaintLeft.getTextSize() / 4 * 3);
		int x = this.textRect.left + buffer;

		int textH = Math.round(PaintManager.tabSmallTextPaintLeft.getTextSize());

		// The first line's baseline is one text height below the top of the text area, plus half
		// the buffer.
		int y = this.textRect.top + textH + buffer / 2;
		this.textLinePoints = new Point[8];

		for (int i = 0; i < this.textLinePoints.length; i++) {

			this.textLinePoints[i] = new Point(x, y);
			y += textH;
		}

		// X for objectives
		x = (int) (x + PaintManager.tabSmallTextPaintLeft.getTextSize() * 2);
		// x2 splits the remaining width in half for the right column.
		int x2 = x + (this.textRect.right - x) / 2;
		y = this.textRect.top + textH * 4 + buffer / 2;
		this.objectivePoints = new Point[8];
		for (int i = 0; i < this.objectivePoints.length; i++) {
			if (i > this.objectivePoints.length / 2 - 1)
				this.objectivePoints[i] = new Point(x2, y);
			else
				this.objectivePoints[i] = new Point(x, y);

			y += textH;
			// After index 3, y resets to the top row, so the right column lines up with the left.
			if (i == this.objectivePoints.length / 2 - 1)
				y = this.textRect.top + textH * 4 + buffer / 2;
		}

		// This uses the location width after its left edge was moved, so the buttons scale with
		// the text column.
		int btnW = this.location.width() / 4;
		this.previousRect = new Rect(this.textRect.left + buffer * 2, this.textRect.bottom + buffer,
				this.textRect.left + buffer * 2 + btnW, this.textRect.bottom + buffer + btnH);
		this.previousPoint = RectHelper.center(previousRect);
		// Moving the label point down half a text size from the centre roughly centres the text
		// vertically.
		this.previousPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2;

		this.nextRect = new Rect(this.textRect.right - btnW - buffer * 2, this.previousRect.top,
				this.textRect.right - buffer * 2, this.previousRect.bottom);
		this.nextPoint = RectHelper.center(nextRect);
		this.nextPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2;

		// Skip is centred in the gap between Previous and Next.
		int center = this.previousRect.right + ((this.nextRect.left - this.previousRect.right) / 2);
		this.skipRect = new Rect(center - btnW / 2, this.previousRect.top, center + btnW / 2, this.previousRect.bottom);
		this.skipPoint = RectHelper.center(skipRect);
		this.skipPoint.y += PaintManager.tabSmallTextPaintLeft.getTextSize() / 2;
		int exp = this.previousRect.height() / 2;
		this.previousTouchRect = RectHelper.expand(this.previousRect, exp);
		this.skipTouchRect = RectHelper.expand(this.skipRect, exp);
		this.nextTouchRect = RectHelper.expand(this.nextRect, exp);

	}

	/**
	 * Returns to the first step without clearing any touched flags.
	 */
	public void reset() {
		this.tutorialStep = controller.getTutorialStep(0);
	}

	/**
	 * The step counter comes from controller.stepNum, not from tutorialStep, with a fixed total of
	 * 49.
	 */
	public void onDraw(Canvas c) {
		UIRenderer.drawWindow(c, this.location, this.titleBar,null);

		c.drawText(ContextManager.ctx.getString(R.string.tut_window_title)+" "+tutorialStep.getStepTitle(), (int) titlePoint.x, (int) titlePoint.y,
				PaintManager.tabSmallTextPaintLeft);
		c.drawText(
				String.format(ContextManager.ctx.getString(R.string.tut_step_num),
						Integer.toString(controller.stepNum + 1), Integer.toString(49)),
				(int) counterPoint.x, (int) counterPoint.y, PaintManager.tabSmallTextPaintRight);

		for (int i = 0; i < this.textLinePoints.length; i++) {
			// getStepDescriptions must return at least eight entries; null entries leave a blank
			// line.
			if(tutorialStep.getStepDescriptions()[i]!=null)
			c.drawText(tutorialStep.getStepDescriptions()[i], (int) textLinePoints[i].x, (int) textLinePoints[i].y,
					PaintManager.tabSmallTextPaintLeft);
		}

		for (int i = 0; i < this.objectivePoints.length; i++) {
			// A satisfied objective is drawn with the completed paint, and an unsatisfied one with
			// the normal text paint.
			if (tutorialStep.getObjectives() != null && tutorialStep.getObjectives()[i] != null) {
				if(tutorialStep.getObjectives()[i].isSatisfied())
					c.drawText(tutorialStep.getObjectives()[i].getDescription(), (int) objectivePoints[i].x,
							(int) objectivePoints[i].y, PaintManager.objectiveCompletePaint);
				else
					c.drawText(tutorialStep.getObjectives()[i].getDescription(), (int) objectivePoints[i].x,
							(int) objectivePoints[i].y, PaintManager.tabSmallTextPaintLeft);
			}
		}


		// The enabled flags repeat the conditions in handleClick: Previous after step 0, and Skip
		// before the last step.
		UIRenderer.drawButton(previousRect, previousPoint, (tutorialStep.getStepNum() > 0), ContextManager.ctx.getString(R.string.tut_prev),
				previousTouched, c);
		UIRenderer.drawButton(skipRect, skipPoint, (tutorialStep.getStepNum() < TutorialController.MAX_STEP_NUM),
				ContextManager.ctx.getString(R.string.tut_skip), skipTouched, c);
		// Next is enabled only when the step is satisfied and it is not the last step, which is
		// the same condition handleClick checks.
		UIRenderer.drawButton(nextRect, nextPoint,
				(tutorialStep.isSatisfied(parent) && tutorialStep.getStepNum() < TutorialController.MAX_STEP_NUM), ContextManager.ctx.getString(R.string.tut_next),
				nextTouched, c);


	}




}
