/*
 * Draws the game's themed interface pieces onto an Android Canvas by copying regions out of one
 * atlas bitmap chosen per UI color. Each widget draw pairs getImage, which picks the atlas from
 * the current UI color setting, with getSrcRect, which returns that widget's region from a table
 * built on first use; the same region is used whichever color is active. Composite widgets work
 * out destination rectangles as fractions of the caller's location and draw several layers in a
 * fixed order. They share the static scratch rect workRect, which every such call overwrites.
 * Wait-cursor images come from separate per-color images that carry their own source rect.
 */
package com.ixrinix.galaxywars.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.ixrinix.common.Image;
import com.ixrinix.common.ImageManager;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.physics2d.Point;

public class UIRenderer {	
	
	/**
	 * UI color codes; these values are the cases both color switches match against
	 * SettingsManager.getUIColor().
	 */
	public static final int BLUE = 0;
	public static final int GREEN = 1;
	public static final int YELLOW = 2;
	public static final int RED = 3;
	
	/**
	 * Scratch destination rect, created on first use and reused by every composite draw method;
	 * its contents are only valid until the next draw call.
	 */
	static Rect workRect;
	
	/**
	 * Fractions of the location height and width used to size the tab page's header, footer and
	 * side inset.
	 */
	private static final float TAB_PAGE_VERT_MARGIN = 0.05f;
	private static final float TAB_PAGE_HOR_MARGIN = 0.01f;
	
	// The UI atlas is picked by the selected UI color; imageKey only selects the source rect elsewhere
	public static Bitmap getImage(int imageKey){
		// An unrecognized UI color falls back to the blue atlas.
		int resKey = ImageKeys.GRAPHIC_UI_BLUE;
		
		switch(SettingsManager.getUIColor()){
		case BLUE:
			resKey = ImageKeys.GRAPHIC_UI_BLUE;
			break;
		case GREEN:
			resKey = ImageKeys.GRAPHIC_UI_GREEN;
			break;
		case YELLOW:
			resKey = ImageKeys.GRAPHIC_UI_YELLOW;
			break;
		case RED:
			resKey = ImageKeys.GRAPHIC_UI_RED;
			break;
		}
		// The atlas is looked up again on each call, so a color change in settings takes effect on
		// the next draw.
		return ImageManager.getImage(resKey).bitmap;
	}
	
	/**
	 * Indexes into srcRects; every value from 0 to 27 gets a region in initSrcRects, matching the
	 * array length.
	 */
	public static final int TAB_PAGE = 0;
	public static final int TAB_PAGE_HEADER = 1;
	public static final int TAB_PAGE_FOOTER = 2;
	public static final int LIST_BOX_BACK = 3;
	public static final int LIST_BOX_TOP_LEFT = 4;
	public static final int LIST_BOX_BOTTOM_LEFT = 5;
	public static final int LIST_BOX_TOP_RIGHT = 6;
	public static final int LIST_BOX_BOTTOM_RIGHT = 7;
	public static final int BUTTON = 8;
	public static final int BUTTON_DISABLED = 9;
	public static final int BUTTON_SELECTED = 10;
	public static final int LIST_HIGHLIGHT = 11;
	public static final int TAB = 12;
	public static final int TAB_SELECTED = 13;
	public static final int PANEL = 14;
	public static final int RACE_BUTTON = 15;
	public static final int RACE_BUTTON_SELECTED = 16;
	public static final int RACE_BUTTON_DISABLED = 17;
	public static final int TAB_TOP = 18;
	public static final int TAB_TOP_SELECTED = 19;
	public static final int WINDOW_LEFT = 20;
	public static final int WINDOW_RIGHT = 21;
	public static final int WINDOW_CLOSE = 22;
	public static final int WINDOW_BACK = 23;	
	public static final int DIAMOND_FRAME = 24;
	public static final int CROSSHAIR = 25;
	public static final int SQUARE_FRAME = 26;
	public static final int BUTTON_HANGAR = 27;
	
	/**
	 * Returns the wait cursor for the current UI color; pair it with getWaitSrcRect, which reads
	 * the setting again.
	 */
	public static Bitmap getWait(){
		int color = SettingsManager.getUIColor();
		return getWaitImage(color).bitmap;		
	}
	
	private static Image getWaitImage(int color){
		// Default applies when the color code matches none of the four cases.
		int resKey = ImageKeys.WAIT_CURSOR_BLUE;
		
		switch(color){
		case BLUE:
			resKey = ImageKeys.WAIT_CURSOR_BLUE;
			break;
		case GREEN:
			resKey = ImageKeys.WAIT_CURSOR_GREEN;
			break;
		case YELLOW:
			resKey = ImageKeys.WAIT_CURSOR_YELLOW;
			break;
		case RED:
			resKey = ImageKeys.WAIT_CURSOR_RED;
			break;
		}
		
		return ImageManager.getImage(resKey);
	}
	
	/**
	 * Built lazily by initSrcRects and never rebuilt, so regions are fixed for the process
	 * lifetime.
	 */
	static Rect[] srcRects = null;
	private static void initSrcRects(){
		// Guard makes initialization run once; later calls return immediately.
		if (srcRects != null) return;
		
		srcRects = new Rect[28];
		srcRects[TAB_PAGE] = new Rect(0, 0, 273, 448); 
		srcRects[TAB_PAGE_HEADER] = new Rect(275, 53, 786, 104); 
		srcRects[TAB_PAGE_FOOTER] = new Rect(275, 0, 786, 52); 
		srcRects[LIST_BOX_BACK] = new Rect(459, 112, 710,243); 
		srcRects[LIST_BOX_TOP_LEFT] = new Rect(799, 171, 848, 213);
		srcRects[LIST_BOX_BOTTOM_LEFT] = new Rect(799, 291, 848, 334);
		srcRects[LIST_BOX_TOP_RIGHT] = new Rect(797, 2, 846, 44);
		srcRects[LIST_BOX_BOTTOM_RIGHT] = new Rect(797, 122, 846, 165);
		srcRects[LIST_HIGHLIGHT] = new Rect(6, 450, 347, 515);
		srcRects[BUTTON] = new Rect(497, 530, 846, 588);  
		srcRects[BUTTON_DISABLED] = new Rect(3, 535, 352, 593);
		srcRects[BUTTON_SELECTED] = new Rect(497, 467, 846, 525); 
		srcRects[TAB] = new Rect(850, 2, 895, 199);
		srcRects[TAB_SELECTED] = new Rect(850, 201, 895, 398); 
		srcRects[PANEL] = new Rect(461, 251, 710, 379);
		srcRects[RACE_BUTTON] = new Rect(371, 287, 440, 360);
		srcRects[RACE_BUTTON_SELECTED] = new Rect(289, 368, 358, 437);
		srcRects[RACE_BUTTON_DISABLED] = new Rect(373, 367, 442, 440);
		srcRects[TAB_TOP] = new Rect(457, 386, 848, 459);
		srcRects[TAB_TOP_SELECTED] = new Rect(502, 599, 893, 672);
		srcRects[WINDOW_LEFT] = new Rect(716, 121, 747, 369);
		srcRects[WINDOW_RIGHT] = new Rect(755, 121, 785, 369);
		srcRects[WINDOW_BACK] = new Rect(11, 598, 339, 796);
		srcRects[WINDOW_CLOSE] = new Rect(284, 292, 348, 351);
		srcRects[DIAMOND_FRAME] = new Rect(277, 108, 449, 280);
		srcRects[CROSSHAIR] = new Rect(633, 679, 892, 947);
		srcRects[SQUARE_FRAME] = new Rect(444, 680, 622, 861);
		srcRects[BUTTON_HANGAR] = new Rect(238, 808, 437, 883);
	}
	
	/**
	 * Wait images carry their own source rect, unlike atlas widgets, whose regions come from
	 * srcRects.
	 */
	public static Rect getWaitSrcRect(){
		int color = SettingsManager.getUIColor();
		return getWaitImage(color).srcRect;		
	}
	
	/**
	 * resKey must be one of the widget indexes 0 to 27; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static Rect getSrcRect(int resKey){
		initSrcRects();
		
		return srcRects[resKey];
	}
	
	/**
	 * Variant whose header and footer extend outside location: with height 400, the header spans
	 * 20 px above to 20 px below location.top, and the footer spans from location.bottom to 40 px
	 * below it.
	 */
	public static void drawExpandedTabPage(Canvas c, Rect location){
		if (workRect == null) workRect = new Rect();
		// The page body is shifted down by 5% of the height, and inset 1% of the width on each
		// side.
		workRect.top = location.top + (int) (location.height() * TAB_PAGE_VERT_MARGIN);
		workRect.bottom = location.bottom + (int) (location.height() * TAB_PAGE_VERT_MARGIN);
		workRect.left = location.left + (int) (location.width() * TAB_PAGE_HOR_MARGIN);
		workRect.right = location.right - (int) (location.width() * TAB_PAGE_HOR_MARGIN);
		
		c.drawBitmap(getImage(TAB_PAGE), getSrcRect(TAB_PAGE), workRect, null);		
		
		// Header is drawn after the body so it covers the body's top edge.
		workRect.top = location.top - (int) (location.height() * TAB_PAGE_VERT_MARGIN);
		workRect.bottom = workRect.top + (int) (location.height() * TAB_PAGE_VERT_MARGIN * 2);
		workRect.left = location.left;
		workRect.right = location.right;
		c.drawBitmap(getImage(TAB_PAGE_HEADER), getSrcRect(TAB_PAGE_HEADER), workRect, null);		
		
		workRect.top = location.bottom;
		workRect.bottom = workRect.top + (int) (location.height() * TAB_PAGE_VERT_MARGIN * 2);
		
		c.drawBitmap(getImage(TAB_PAGE_FOOTER), getSrcRect(TAB_PAGE_FOOTER), workRect, null);		
	}
	
	/**
	 * Keeps everything inside location: with width 300 and height 400, the body is inset 3 px left
	 * and right, the header fills the top 20 px and the footer the bottom 20 px.
	 */
	public static void drawTabPage(Canvas c, Rect location){
		if (workRect == null) workRect = new Rect();
		workRect.top = location.top;
		workRect.bottom = location.bottom;
		workRect.left = location.left + (int) (location.width() * TAB_PAGE_HOR_MARGIN);
		workRect.right = location.right - (int) (location.width() * TAB_PAGE_HOR_MARGIN);
		
		c.drawBitmap(getImage(TAB_PAGE), getSrcRect(TAB_PAGE), workRect, null);
		
		workRect.top = location.top;
		workRect.bottom = workRect.top + (int) (location.height() * TAB_PAGE_VERT_MARGIN);
		workRect.left = location.left;
		workRect.right = location.right;
		c.drawBitmap(getImage(TAB_PAGE_HEADER), getSrcRect(TAB_PAGE_HEADER), workRect, null);
		
		// Only top and bottom change here; left and right still span the full location from the
		// header step.
		workRect.bottom = location.bottom;
		workRect.top = workRect.bottom - (int) (location.height() * TAB_PAGE_VERT_MARGIN);
		
		c.drawBitmap(getImage(TAB_PAGE_FOOTER), getSrcRect(TAB_PAGE_FOOTER), workRect, null);
	}	
	
	public static void drawListBoxBack(Canvas c, Rect location){
		c.drawBitmap(getImage(LIST_BOX_BACK), getSrcRect(LIST_BOX_BACK), location, null);
	}	
	
	private static final float HANGAR_BORDER = 0.3f;
	private static final float LIST_BOX_BORDER = 0.15f;
	
	/**
	 * Draws only the four corner pieces, each 30% of the location width.
	 */
	public static void drawHangars(Canvas c, Rect location){
		drawHangars(c, location, HANGAR_BORDER);
	}

	/**
	 * Corner size comes from width alone, so corners are square: width 200 with border 0.3 gives
	 * 60 px corners, while the list-box front at 0.15 gives 30 px.
	 */
	private static void drawHangars(Canvas c, Rect location, float border){
		if (workRect == null) workRect = new Rect();
		
		int hangarSize = (int) (location.width() * border);
		
		workRect.top = location.top;
		workRect.bottom = location.top + hangarSize;
		workRect.left = location.left;
		workRect.right = location.left + hangarSize;
		
		c.drawBitmap(getImage(LIST_BOX_TOP_LEFT), getSrcRect(LIST_BOX_TOP_LEFT), workRect, null);
		
		// Left edge stays fixed from the previous step; only the vertical span moves to the
		// bottom.
		workRect.bottom = location.bottom;
		workRect.top = workRect.bottom - hangarSize;
		
		c.drawBitmap(getImage(LIST_BOX_BOTTOM_LEFT), getSrcRect(LIST_BOX_BOTTOM_LEFT), workRect, null);
		// Resets the vertical span to the top before moving horizontally to the right corners.
		workRect.top = location.top;
		workRect.bottom = location.top + hangarSize;
		
		workRect.right = location.right;
		workRect.left = location.right - hangarSize;
		
		c.drawBitmap(getImage(LIST_BOX_TOP_RIGHT), getSrcRect(LIST_BOX_TOP_RIGHT), workRect, null);
		
		workRect.bottom = location.bottom;
		workRect.top = workRect.bottom - hangarSize;
		
		c.drawBitmap(getImage(LIST_BOX_BOTTOM_RIGHT), getSrcRect(LIST_BOX_BOTTOM_RIGHT), workRect, null);
	}
	
	/**
	 * Same corner pieces as the hangar frame, but half the size relative to width.
	 */
	public static void drawListBoxFront(Canvas c, Rect location){
		drawHangars(c, location, LIST_BOX_BORDER);
	}
	
	/**
	 * Selected and unselected tabs use separate atlas regions of equal size, so the drawn size
	 * does not change.
	 */
	public static void drawTab(Canvas c, Rect location, boolean selected){
		if (selected){
			c.drawBitmap(getImage(TAB_SELECTED), getSrcRect(TAB_SELECTED), location, null);			
		}
		else {
			c.drawBitmap(getImage(TAB), getSrcRect(TAB), location, null);
		}
	}
	
	public static void drawTopTab(Canvas c, Rect location, boolean selected){
		if (selected){
			c.drawBitmap(getImage(TAB_TOP_SELECTED), getSrcRect(TAB_TOP_SELECTED), location, null);			
		}
		else {
			c.drawBitmap(getImage(TAB_TOP), getSrcRect(TAB_TOP), location, null);
		}
	}
	
	public static void drawListSelectionHightligh(Canvas c, Rect location){
		c.drawBitmap(getImage(LIST_HIGHLIGHT), getSrcRect(LIST_HIGHLIGHT), location, null);
	}
	
	public static void drawPanel(Canvas c, Rect location){
		c.drawBitmap(getImage(PANEL), getSrcRect(PANEL), location, null);
	}
	
	/**
	 * Side strips are 5% of the window width wide, centred on each edge, and stick out 2% of the
	 * height above and below.
	 */
	private static final float WIN_HOR_MARGIN = 0.05f;
	private static final float WIN_VER_MARGIN = 0.02f;
	
	/**
	 * Draw order sets layering: the NEBULA_BG image first, then the window back, the side strips,
	 * the title tab and, last, the close button.
	 */
	public static void drawWindow(Canvas c, Rect location, Rect titleRect, Rect closeRect){
		// Background is drawn first so the semi-opaque window back and frame pieces layer over it.
		c.drawBitmap(ImageManager.getImage(ImageKeys.NEBULA_BG).bitmap, ImageManager.getImage(ImageKeys.NEBULA_BG).srcRect, location, null);
		
		c.drawBitmap(getImage(WINDOW_BACK), getSrcRect(WINDOW_BACK), location, null);
		
		if (workRect == null) workRect = new Rect();
		// With width 400, each strip is 20 px wide, from 10 px left of the edge to 10 px right of
		// it.
		workRect.left = location.left - (int)(location.width() * WIN_HOR_MARGIN / 2);
		workRect.right = location.left + (int) (location.width() * WIN_HOR_MARGIN / 2);
		workRect.top = location.top - (int) (location.height() * WIN_VER_MARGIN);
		workRect.bottom = location.bottom + (int) (location.height() * WIN_VER_MARGIN);
		c.drawBitmap(getImage(WINDOW_LEFT), getSrcRect(WINDOW_LEFT), workRect, null);
		
		// Top and bottom are kept from the left strip, so both strips have the same height.
		workRect.left = location.right - (int)(location.width() * WIN_HOR_MARGIN / 2);
		workRect.right = location.right + (int) (location.width() * WIN_HOR_MARGIN / 2);
		c.drawBitmap(getImage(WINDOW_RIGHT), getSrcRect(WINDOW_RIGHT), workRect, null);
		
		// Title tab is widened by the same half-margin on each side and raised by half the title
		// height, so it overlaps the window's top edge.
		workRect.left = titleRect.left - (int)(location.width() * WIN_HOR_MARGIN / 2);
		workRect.right = titleRect.right + (int) (location.width() * WIN_HOR_MARGIN / 2);
		workRect.bottom = titleRect.bottom;
		workRect.top = titleRect.top - titleRect.height() / 2;
		
		c.drawBitmap(getImage(TAB_TOP), getSrcRect(TAB_TOP), workRect, null);
		
		// Passing null for closeRect draws a window without a close button.
		if (closeRect != null){
			c.drawBitmap(getImage(WINDOW_CLOSE), getSrcRect(WINDOW_CLOSE), closeRect, null);
		}
	}
	
	/**
	 * Insets of the ship picture inside the race button frame, as fractions of its height and
	 * width.
	 */
	private static final float TOP_RACE_BTN_MARGIN = 0.14f;
	private static final float BOTTOM_RACE_BTN_MARGIN = 0.2f;
	private static final float RIGHT_RACE_BTN_MARGIN = 0.2f;
	private static final float LEFT_RACE_BTN_MARGIN = 0.16f;
	
	/**
	 * race selects the row of the SHIPS_IMAGE cells; column 2 is always used.
	 */
	public static void drawRaceButton(Canvas c, int race, Rect location, boolean selected, boolean disabled){
		// Draw order: optional selection glow, then nebula, then ship, then frame, then optional
		// disabled overlay.
		if (workRect == null) workRect = new Rect();
		if (selected){
			// Glow grows the button by 1/15 of its size on each side using integer division; a 90
			// px button grows by 6 px per side.
			workRect.top = location.top - location.height() / 15;
			workRect.bottom = location.bottom + location.height() / 15;
			workRect.left = location.left - location.width() / 15;
			workRect.right = location.right + location.width() / 15;
			c.drawBitmap(getImage(RACE_BUTTON_SELECTED), getSrcRect(RACE_BUTTON_SELECTED), workRect, null);
		}
		
		// Inner picture area: with height 100 and width 100, it spans 14 to 80 vertically and 16
		// to 80 horizontally.
		workRect.top = location.top + (int) (location.height() * TOP_RACE_BTN_MARGIN) ;
		workRect.bottom = location.bottom - (int) (location.height() * BOTTOM_RACE_BTN_MARGIN);
		workRect.left = location.left + (int) (location.width() * LEFT_RACE_BTN_MARGIN );
		workRect.right = location.right - (int) (location.width() * RIGHT_RACE_BTN_MARGIN);
		c.drawBitmap(ImageManager.getImage(ImageKeys.MINI_NEBULA).bitmap, ImageManager.getImage(ImageKeys.MINI_NEBULA).srcRect, workRect, null);
		// race must be a valid row of the SHIPS_IMAGE cell grid.
		c.drawBitmap(ImageManager.getAnimationImage(ImageKeys.SHIPS_IMAGE).bitmap, ImageManager.getAnimationImage(ImageKeys.SHIPS_IMAGE).cells[race][2], workRect, null);
		// Frame is drawn over the full location after the picture, so its border covers the
		// picture's edges.
		c.drawBitmap(getImage(RACE_BUTTON), getSrcRect(RACE_BUTTON), location, null);
		
		if (disabled){
			workRect.top = location.top - location.height() / 15;
			workRect.bottom = location.bottom + location.height() / 15;
			workRect.left = location.left - location.width() / 15;
			workRect.right = location.right + location.width() / 15;
			// Overlay is drawn at location itself, on top of the frame.
			c.drawBitmap(getImage(RACE_BUTTON_DISABLED), getSrcRect(RACE_BUTTON_DISABLED), location, null);
		}
	}
	
	/**
	 * touched takes precedence over enabled; a touched disabled button is drawn as selected.
	 */
	public static void drawButton(Rect location, Point textLoc, boolean enabled, String text, boolean touched, Canvas canvas){
		if(touched){
			canvas.drawBitmap(getImage(BUTTON_SELECTED), getSrcRect(BUTTON_SELECTED), location, null);
			// Text coordinates are truncated to whole pixels, and each state uses its own text
			// paint.
			canvas.drawText(text, (int) textLoc.x, (int) textLoc.y, PaintManager.touchedButtonTextPaint);
		}
		else{
			if (enabled){
				canvas.drawBitmap(getImage(BUTTON), getSrcRect(BUTTON), location, null);
				canvas.drawText(text, (int) textLoc.x, (int) textLoc.y, PaintManager.tabSmallTextPaintCenter);
			}
			else{
				canvas.drawBitmap(getImage(BUTTON_DISABLED), getSrcRect(BUTTON_DISABLED), location, null);
				canvas.drawText(text, (int) textLoc.x, (int) textLoc.y, PaintManager.disabledButtonTextPaint);
			}
		}
		
		// The hangar overlay is drawn last in every state, so it covers both the button image and
		// its text.
		canvas.drawBitmap(getImage(BUTTON_HANGAR), getSrcRect(BUTTON_HANGAR), location, null);
	}
}
