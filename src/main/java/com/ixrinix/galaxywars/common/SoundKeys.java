/*
 * Integer ids 0 to 7 naming the game's sound effects, so callers pick a sound by constant rather
 * than a bare number.
 */
package com.ixrinix.galaxywars.common;

public class SoundKeys {

	public static final int STAR_SELECT = 0;
	public static final int BUTTON_PRESS = 1;
	public static final int SWIPE_IN = 2;
	public static final int SWIPE_OUT = 3;
	public static final int CONTROL_STAR = 4;
	public static final int BATTLE  = 5;
	public static final int FLEET_WARP  = 6;
	public static final int ENEMY_CONTROL_STAR  = 7;
	
}
