/*
 * Integer constants used as keys for the game's loaded images, so each image constant needs a
 * value no other key uses.
 */
package com.ixrinix.galaxywars.common;

/**
 * Integer keys for loaded images; value 3 is not assigned here.
 */
public class ImageKeys {
	public final static int NEBULA_BG = 0;
	public final static int STARS = 1;
	public final static int MINI_NEBULA = 4;
	public final static int SHIPS_IMAGE = 5;
	public final static int TAKE_CONTROL_ANIMATION = 6;
	public final static int SHIPS_DISABLED = 7;
	public final static int WAIT_CURSOR_BLUE = 8;
	public final static int BATTLE_ANIMATION = 9;
	public final static int STATIONS = 10;
	public final static int JUMPABLE_RING = 11;
	public final static int TITLE = 12;
	public final static int CAMERA_ON = 13;
	public final static int CAMERA_OFF = 14;
	public final static int GOOGLE_PLUS = 15;
	/**
	 * Takes value 2 out of sequence between 15 and 16, so scan the whole list before picking a
	 * free value.
	 */
	public final static int GOOGLE_PLUS_SIGNED_IN = 2;
	public final static int GOOGLE_PLUS_SIGN_IN = 16;
	public final static int GOOGLE_PLUS_SIGN_IN_TOUCHED = 17;
	public final static int ALPHA_FOG = 18;
	public final static int STAR_ANIM = 19;
	public final static int GRAPHIC_UI_BLUE = 20;
	public final static int GRAPHIC_UI_GREEN = 21;
	public final static int GRAPHIC_UI_YELLOW = 22;
	public final static int GRAPHIC_UI_RED = 23;
	public final static int WAIT_CURSOR_GREEN = 24;
	public final static int WAIT_CURSOR_YELLOW = 25;
	public final static int WAIT_CURSOR_RED = 26;
	
	/**
	 * A count, not an image key: its value 8 equals WAIT_CURSOR_BLUE, so it must not be used to
	 * look up an image.
	 */
	public final static int STAR_ANIM_CELL_COUNT = 8;

}
