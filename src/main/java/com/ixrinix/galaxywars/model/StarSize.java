/*
 * Maps integer star size codes 0 through 5, largest star first, to a drawn radius, a scale factor
 * and a localized label. All three helpers are static and take the same codes. The label lookup
 * reads string resources through the shared ContextManager context, so that context must be set
 * before description is called.
 */
package com.ixrinix.galaxywars.model;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;

public class StarSize {
	
	public static final int SUPERGIANT = 0;
	public static final int BRIGHTGIANT = 1;
	public static final int GIANT = 2;
	public static final int STANDARD = 3;
	public static final int DWARF = 4;
	public static final int SUBDWARF = 5;


	/**
	 * Equals the last code, SUBDWARF; for any code up to this value getStarRadius keeps at least
	 * half the normal radius.
	 */
	public static final int MAX_SIZE_VALUE = 5;
	
	/**
	 * Example: normalRadius 20 with size DWARF (4) gives 20 - 20 * 0.4 = 12; Math.round turns the
	 * float result back into an int.
	 */
	public static int getStarRadius(int normalRadius, int size)
	{
		// each size step shrinks the radius by 10% of the largest radius
		return Math.round(normalRadius - normalRadius * 0.1f * size);
	}
	
	/**
	 * Unlike getStarRadius the steps here are uneven; a code outside 0 to 5 matches no case and
	 * keeps the full 1.0 scale.
	 */
	public static float getScaleModifier(int size)
	{
		float result = 1.0f;
		
		switch(size)
		{
		case SUPERGIANT:
			result = 1.0f;
			break;
			
		case BRIGHTGIANT:
			result = 0.9f;
			break;
			
		case GIANT:
			result = 0.8f;
			break;
					
		case STANDARD:
			result = 0.7f;
			break;
			
		case DWARF:
			result = 0.5f;
			break;
					
		case SUBDWARF:
			result = 0.3f;
			break;
			
		}
		
		return result;

	}
	
	/**
	 * A code with no matching case returns the placeholder text assigned below instead of a
	 * resource string.
	 */
	public static String description(int size)
	{
		String result = "UNKOWN";
		
		switch(size)
		{
		case SUPERGIANT:
			result = ContextManager.ctx.getString(R.string.supergiant);
			break;
			
		case BRIGHTGIANT:
			result = ContextManager.ctx.getString(R.string.bright_giant);
			break;
			
		case GIANT:
			result = ContextManager.ctx.getString(R.string.giant);
			break;
					
		case STANDARD:
			result = ContextManager.ctx.getString(R.string.main_sequence);
			break;
			
		case DWARF:
			result = ContextManager.ctx.getString(R.string.dwarf);
			break;
					
		case SUBDWARF:
			result = ContextManager.ctx.getString(R.string.sub_dwarf);
			break;
			
		}

		return result;
	}
	
}
