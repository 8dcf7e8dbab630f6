/*
 * Rolls dice from the shared random generator: roll(max) yields 1 to max, and roll(count, max)
 * sums count such rolls.
 */
package com.ixrinix.galaxywars.common;

import com.ixrinix.common.ContextManager;

import java.util.Random;

public class Die {
	
	public static int roll(int max) {
		Random r = ContextManager.getRandomGenerator();
		
		return r.nextInt(max) + 1;
		
	}
	
	public static int roll(int dieCount, int dieMax) {
		int result = 0;
		for (int i = 0; i < dieCount; i++) {
			result += roll(dieMax);
		}
		return result;
	}
	
}
