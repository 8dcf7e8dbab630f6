/*
 * Holds the game's shared Paint objects in static fields, built once by init and then read by
 * drawing code such as drawButton. init must run after ContextManager has a context and a screen
 * height, because fonts load from its assets and text sizes and stroke widths are fractions of
 * screenHeight. Many paints are copies of earlier ones with a few changes, so the order of
 * construction decides what each inherits. drawButton chooses among three looks, touched, enabled
 * and disabled, built from these paints.
 */
package com.ixrinix.galaxywars.common;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.physics2d.Point;

import java.text.DecimalFormat;

public class PaintManager {

	public static Paint tabBorderPaint = null;
	public static Paint tabPaint = null;
	public static Paint selectedTabPaint = null;
	public static Paint tabTextPaint = null;
	public static Paint tabSmallTextPaintRight = null;
	public static Paint tabSmallTextPaintLeft = null;
	public static Paint tabDisabledSmallTextPaintLeft = null;
	public static Paint tabSmallTextPaintCenter = null;
	public static Paint tabSelectedTextPaint = null;
	public static Paint objectiveCompletePaint = null;
	public static Paint thinPaint = null;
	public static Paint controlBorderPaint = null;
	public static Paint starTextPaint = null;
	public static Paint disabledStarTextPaint = null;
	/**
	 * Used as the fill of a touched button and as the outline colour of enabled controls.
	 */
	public static final int SCAN_RING_COLOR = Color.rgb(0, 112, 204);
	public static Paint fleetTextPaint = null;
	public static Paint ringLabelPaint = null;
	public static Paint whiteBorderPaint = null;
	public static Paint disabledBorderPaint = null;
	public static Paint disabledButtonPaint = null;
	public static Paint disabledButtonTextPaint = null;
	public static Paint touchedButtonPaint = null;
	public static Paint touchedButtonTextPaint = null;
	public static Paint touchedButtonTextPaintLeft = null;
	public static Paint twinklePaint = null;
	public static Paint statusPaint = null;
	public static Paint starHighlightPaint = null;
	public static Paint starRangePaint = null;
	/**
	 * One paint per player index 0 to 3, all copied from starTextPaint so they share its font,
	 * size, shadow and centre alignment.
	 */
	public static Paint[] playerColors = null;
	/**
	 * Same four player colours as playerColors, but smaller and left aligned for detail text.
	 */
	public static Paint[] starDetailPaints = null;
	public static Paint whiteAlpha = null;
	public static Paint blackPaint = null;
	public static Paint wayLine = null;	
	
	public static Paint googlePaintWhite = null;
	public static Paint googlePaintBlack = null;

	public static final int BUTTON_TOUCH_TIME = 150;

	/**
	 * Shows at most one decimal place, e.g. 59.94 becomes "59.9".
	 */
	public static final DecimalFormat fpsFormat = new DecimalFormat("##.#");
	/**
	 * Groups digits in threes, e.g. 1234567 becomes "1,234,567".
	 */
	public static final DecimalFormat longFormat = new DecimalFormat(
			"##,###,###,###");



	/**
	 * Makes init run only once; later calls return at once and keep the paints sized for the
	 * screen height seen on the first call.
	 */
	private static boolean isInit = false;

	public static void init() {

		if (isInit) {
			return;
		}

		tabBorderPaint = new Paint();
		tabBorderPaint.setColor(Color.BLUE);
		tabBorderPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		selectedTabPaint = new Paint(tabBorderPaint);
		selectedTabPaint.setColor(Color.LTGRAY);

		tabPaint = new Paint(tabBorderPaint);
		tabPaint.setColor(Color.DKGRAY);

		// Loaded once and shared by several text paints below.
		Typeface ocrFont = Typeface.createFromAsset(ContextManager.ctx
				.getAssets(), "fonts/OCRAEXT.TTF");

		// The resource holds a fraction of screen height; e.g. 0.03 on a 1080-pixel screen gives
		// 32.4-pixel text. A non-numeric value makes parseFloat throw.
		float textSize = Float.parseFloat(ContextManager.ctx
				.getString(R.string.tab_text_size));

		tabTextPaint = new Paint();
		tabTextPaint.setColor(Color.WHITE);
		tabTextPaint.setTextSize(ContextManager.screenHeight * textSize);
		tabTextPaint.setTextAlign(Align.CENTER);

		tabSmallTextPaintLeft = new Paint(tabTextPaint);
		// 0.0225 of screen height, e.g. 24.3 pixels on a 1080-pixel screen; every paint copied
		// from this one starts with this size, the OCR font and left alignment.
		tabSmallTextPaintLeft.setTextSize(ContextManager.screenHeight * 0.0225f);
		tabSmallTextPaintLeft.setTypeface(ocrFont);
		tabSmallTextPaintLeft.setTextAlign(Align.LEFT);

		objectiveCompletePaint = new Paint(tabSmallTextPaintLeft);
		objectiveCompletePaint.setColor(Color.GREEN);

		tabDisabledSmallTextPaintLeft = new Paint(tabSmallTextPaintLeft);
		tabDisabledSmallTextPaintLeft.setColor(Color.DKGRAY);

		tabSmallTextPaintRight = new Paint(tabSmallTextPaintLeft);
		tabSmallTextPaintRight.setTextAlign(Align.RIGHT);

		tabSmallTextPaintCenter = new Paint(tabSmallTextPaintLeft);
		tabSmallTextPaintCenter.setTextAlign(Align.CENTER);

		// Copied before tabTextPaint receives the OCR font further down, so this paint keeps the
		// default typeface.
		tabSelectedTextPaint = new Paint(tabTextPaint);
		tabSelectedTextPaint.setColor(Color.BLACK);

		statusPaint = new Paint(tabSmallTextPaintLeft);

		starTextPaint = new Paint(tabTextPaint);
		starTextPaint.setTypeface(ocrFont);
		// 0.025 of screen height; the player and detail paints below are derived from this size.
		starTextPaint.setTextSize(ContextManager.screenHeight * 0.025f);
		// Radius 5 with no offset puts a black halo evenly around each glyph.
		starTextPaint.setShadowLayer(5, 0, 0, Color.BLACK);

		disabledStarTextPaint = new Paint(starTextPaint);
		disabledStarTextPaint.setColor(Color.DKGRAY);
		
		// Applied after the copies taken from tabTextPaint, so only tabTextPaint itself gets the
		// OCR font here.
		tabTextPaint.setTypeface(ocrFont);

		playerColors = new Paint[4];
		playerColors[0] = new Paint(starTextPaint);
		playerColors[0].setColor(Color.rgb(0, 162, 248)); // LIGHT BLUE
		playerColors[1] = new Paint(starTextPaint);
		playerColors[1].setColor(Color.rgb(0, 248, 28)); // GREEN
		playerColors[2] = new Paint(starTextPaint);
		playerColors[2].setColor(Color.RED);
		playerColors[3] = new Paint(starTextPaint);
		playerColors[3].setColor(Color.YELLOW);

		starDetailPaints = new Paint[4];

		starDetailPaints[0] = new Paint(starTextPaint);
		// 85 percent of the star text size, e.g. 27 pixels becomes about 22.95.
		starDetailPaints[0].setTextSize(starTextPaint.getTextSize() * 0.85f);
		starDetailPaints[0].setTextAlign(Align.LEFT);
		starDetailPaints[0].setColor(playerColors[0].getColor());

		starDetailPaints[1] = new Paint(starTextPaint);
		starDetailPaints[1].setTextSize(starTextPaint.getTextSize() * 0.85f);
		starDetailPaints[1].setTextAlign(Align.LEFT);
		starDetailPaints[1].setColor(playerColors[1].getColor());

		starDetailPaints[2] = new Paint(starTextPaint);
		starDetailPaints[2].setTextSize(starTextPaint.getTextSize() * 0.85f);
		starDetailPaints[2].setTextAlign(Align.LEFT);
		starDetailPaints[2].setColor(playerColors[2].getColor());

		starDetailPaints[3] = new Paint(starTextPaint);
		starDetailPaints[3].setTextSize(starTextPaint.getTextSize() * 0.85f);
		starDetailPaints[3].setTextAlign(Align.LEFT);
		starDetailPaints[3].setColor(playerColors[3].getColor());

		fleetTextPaint = new Paint();
		fleetTextPaint.setTextSize(ContextManager.screenHeight * 0.022f);
		fleetTextPaint.setTextAlign(Align.CENTER);
		fleetTextPaint.setColor(Color.WHITE);

		// Starts from a detail paint to take its reduced size, then switches to centred grey text.
		ringLabelPaint = new Paint(starDetailPaints[0]);
		ringLabelPaint.setTextAlign(Align.CENTER);
		ringLabelPaint.setColor(Color.LTGRAY);

		whiteBorderPaint = new Paint();
		whiteBorderPaint.setColor(Color.WHITE);
		whiteBorderPaint.setStyle(Style.STROKE);
		whiteBorderPaint.setStrokeWidth(ContextManager.screenHeight * 0.003f);

		twinklePaint = new Paint();
		// Alpha 200 of 255 leaves the twinkle slightly see-through; stroke width 0 draws one-pixel
		// hairlines.
		twinklePaint.setARGB(200, 255, 255, 255);
		twinklePaint.setStrokeWidth(0);

		disabledBorderPaint = new Paint(whiteBorderPaint);
		disabledBorderPaint.setColor(Color.GRAY);

		disabledButtonPaint = new Paint(tabPaint);
		// setColor also resets alpha, so this paint is opaque whatever alpha tabPaint has.
		disabledButtonPaint.setColor(Color.DKGRAY);
		touchedButtonPaint = new Paint(disabledButtonPaint);
		touchedButtonPaint.setColor(SCAN_RING_COLOR);

		disabledButtonTextPaint = new Paint(tabSmallTextPaintLeft);
		disabledButtonTextPaint.setColor(Color.GRAY);
		disabledButtonTextPaint.setTextAlign(Align.CENTER);

		touchedButtonTextPaint = new Paint(tabSmallTextPaintLeft);
		touchedButtonTextPaint.setColor(Color.BLACK);
		touchedButtonTextPaint.setTextAlign(Align.CENTER);

		touchedButtonTextPaintLeft = new Paint(touchedButtonTextPaint);
		touchedButtonTextPaintLeft.setTextAlign(Align.LEFT);

		thinPaint = new Paint(whiteBorderPaint);
		thinPaint.setStrokeWidth(ContextManager.screenHeight * 0.002f);

		controlBorderPaint = new Paint(thinPaint);
		controlBorderPaint.setColor(SCAN_RING_COLOR);

		starHighlightPaint = new Paint(starTextPaint);
		starHighlightPaint.setStyle(Style.FILL_AND_STROKE);
		starHighlightPaint.setColor(Color.BLUE);
		// Must follow setColor, which would otherwise overwrite this alpha of 80 out of 255.
		starHighlightPaint.setAlpha(80);

		starRangePaint = new Paint();
		starRangePaint.setColor(Color.GREEN);
		starRangePaint.setStyle(Style.STROKE);
		starRangePaint.setStrokeWidth(ContextManager.screenHeight * 0.004f);

		// Lowered only now, so the alphas affect tabPaint and tabBorderPaint themselves; copies
		// made earlier set their own colours and stay opaque.
		tabPaint.setAlpha(80);
		tabBorderPaint.setAlpha(40);

		
		whiteAlpha = new Paint();
		whiteAlpha.setColor(Color.WHITE);
		// setColor is called first because it also sets alpha; reversing the two would leave the
		// paint opaque.
		whiteAlpha.setAlpha(60);
		whiteAlpha.setStyle(Style.STROKE);		
		whiteAlpha.setStrokeWidth(ContextManager.screenHeight * 0.009f);

		// Copies whiteAlpha's stroke settings, then becomes a filled, opaque black used as a
		// button background.
		blackPaint = new Paint(whiteAlpha);
		blackPaint.setColor(Color.BLACK);
		blackPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		blackPaint.setStrokeJoin(Paint.Join.MITER);
		// With the default text scale of 1 this gives a miter limit of 0.125.
		blackPaint.setStrokeMiter(tabSmallTextPaintLeft.getTextScaleX() / 8f);
		blackPaint.setStrokeWidth(ContextManager.screenHeight * 0.004f);
		blackPaint.setAlpha(255);

		// The green colour resets alpha, and setAlpha keeps the line fully opaque rather than
		// inheriting whiteAlpha's 60.
		wayLine = new Paint(whiteAlpha);
		wayLine.setStrokeWidth(ContextManager.screenHeight * 0.004f);
		wayLine.setColor(Color.GREEN);
		wayLine.setAlpha(255);
		
		// A second font for a white and black text pair that differ only in colour.
		Typeface googleFont = Typeface.createFromAsset(ContextManager.ctx
				.getAssets(), "fonts/Roboto-Bold.ttf");		
		googlePaintWhite = new Paint();
		googlePaintWhite.setTextSize(ContextManager.screenHeight * 0.0225f);
		googlePaintWhite.setTypeface(googleFont);
		googlePaintWhite.setTextAlign(Align.CENTER);

		googlePaintWhite.setColor(Color.WHITE);
		
		googlePaintBlack = new Paint(googlePaintWhite);
		googlePaintBlack.setColor(Color.BLACK);
		
		isInit = true;
	}

	/**
	 * Relies on init having run, since every paint used here is null before that. Text is drawn at
	 * textPoint cut to whole pixels, e.g. 12.7 becomes 12; with the centred text paints x is the
	 * text's centre and y its baseline.
	 */
	public static void drawButton(final Rect btnRect, final Point textPoint,
			final boolean enabled, final String text, final boolean touched,
			final Canvas canvas) {

		// The touched state is checked first, so a touched button is drawn as touched even when it
		// is disabled.
		if (touched) {
			canvas.drawRect(btnRect, PaintManager.touchedButtonPaint);

			canvas.drawRect(btnRect, PaintManager.whiteBorderPaint);
			canvas.drawText(text, (int) textPoint.x, (int) textPoint.y,
					PaintManager.touchedButtonTextPaint);
		} else if (enabled) {
			// Layers an opaque black fill, two translucent blue fills that stack to a deeper tint,
			// and a thin blue outline.
			canvas.drawRect(btnRect, PaintManager.blackPaint);
			canvas.drawRect(btnRect, PaintManager.tabBorderPaint);
			canvas.drawRect(btnRect, PaintManager.tabBorderPaint);
			canvas.drawRect(btnRect, PaintManager.controlBorderPaint);
			canvas.drawText(text, (int) textPoint.x, (int) textPoint.y,
					PaintManager.tabSmallTextPaintCenter);
		} else {
			// Grey fill, grey border and grey text mark a button that cannot be pressed.
			canvas.drawRect(btnRect, PaintManager.disabledButtonPaint);
			canvas.drawRect(btnRect, PaintManager.disabledBorderPaint);
			canvas.drawText(text, (int) textPoint.x, (int) textPoint.y,
					PaintManager.disabledButtonTextPaint);
		}

	}
}
