/*
 * Maps integer race ids to each race's home star class and to a localized name from the app's
 * string resources. Ids outside 0–3, including NULL, fall back to a class G home star and the
 * R.string.uninhabitated label.
 */
package com.ixrinix.galaxywars.model;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;

public class Race {
	public static final int HUMAN=0;
	public static final int KIRAE=1;
	public static final int GAYNUSH=2;
	public static final int LAKORI=3;
	public static final int NULL=-1;
	/**
	 * Highest valid id, equal to LAKORI.
	 */
	public static final int MAX_RACE=3;
	
	// star class of each race's home system
	public static int getHomeStarClass(int raceId)
	{
		int targetClass=StarClass.CLASS_G;
		switch(raceId)
		{
		case HUMAN: targetClass=StarClass.CLASS_G; break;
		case KIRAE: targetClass=StarClass.CLASS_B; break;
		case GAYNUSH: targetClass=StarClass.CLASS_K; break;
		case LAKORI: targetClass=StarClass.CLASS_A; break;
			default: break;
		}
		return targetClass;
	}
	
	public static String toString(int raceId)
	{
		// ContextManager.ctx must hold an Android Context before this is called.
		String result=ContextManager.ctx.getString(R.string.uninhabitated);
		switch(raceId)
		{
		case HUMAN: result=ContextManager.ctx.getString(R.string.human); break;
		case KIRAE: result=ContextManager.ctx.getString(R.string.kirae); break;
		case GAYNUSH: result=ContextManager.ctx.getString(R.string.gaynush); break;
		case LAKORI: result=ContextManager.ctx.getString(R.string.lakori); break;
			default: break;
		}
		return result;
	}
}
