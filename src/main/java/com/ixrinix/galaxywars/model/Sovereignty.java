/*
 * Lists the sides that can own a star as int ids, with NULL meaning no owner, and maps each side
 * to a localized display name.
 */
package com.ixrinix.galaxywars.model;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;

public class Sovereignty
{
	/**
	 * Equals the highest side id; NULL is -1 and lies outside the range 0..MAX_SOVEREIGNTY.
	 */
	public static final int MAX_SOVEREIGNTY = 2;

	public static final int NULL = -1;
	public static final int PLAYER_1 = 0;
	public static final int AI = 1;
	public static final int MULTIPLAYER_OPPONENT = 2;	
	
	
	/**
	 * Needs ContextManager.ctx to be set; NULL or any unknown id gives an empty string.
	 */
	public static String toString(int sovId)
	{
		String result = "";
		
		switch(sovId)
		{
			case Sovereignty.PLAYER_1:
				result = ContextManager.ctx.getString(R.string.player_1);
				break;
			case Sovereignty.AI:
				result = ContextManager.ctx.getString(R.string.ai);
				break;
			case Sovereignty.MULTIPLAYER_OPPONENT:
				result = ContextManager.ctx.getString(R.string.player_2);
				break;
		}
		
		return result;
	}	
}
