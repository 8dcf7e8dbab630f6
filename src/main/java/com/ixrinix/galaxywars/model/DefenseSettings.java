/*
 * Default defense values: attack strength and number of weapons.
 */
package com.ixrinix.galaxywars.model;

public class DefenseSettings {
	public static final int DEF_ATTACK = 16;
	public static final int DEF_NUM_WEAPONS = 8;
}
