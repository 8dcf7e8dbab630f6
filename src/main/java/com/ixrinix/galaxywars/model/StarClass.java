/*
 * Maps the seven spectral classes, O through M, to the ints 0 through 6. Star compares these ints
 * by difference, so their order sets production.
 */
package com.ixrinix.galaxywars.model;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;

public class StarClass
{
	public static final int CLASS_O = 0;
	public static final int CLASS_B = 1;
	public static final int CLASS_A = 2;
	public static final int CLASS_F = 3;
	public static final int CLASS_G = 4;
	public static final int CLASS_K = 5;
	public static final int CLASS_M = 6;
	
	public static final int MAX_CLASS_VALUE = 6;
	

	
	public static String description(int classKey)
	{
		// An unknown key keeps this fallback, but the resource below is still read first, so
		// ContextManager.ctx must be set.
		String result = "UNIDENTIFIED";
		String format = ContextManager.ctx.getString(R.string.star_class);
		
		
		switch(classKey)
		{
			case CLASS_O:
				// The localized pattern is filled with the class letter.
				result = String.format(format, "O");
				break;
			case CLASS_B:
				result = String.format(format, "B");
				break;
			case CLASS_A:
				result = String.format(format, "A");
				break;
			case CLASS_F:
				result = String.format(format, "F");
				break;
			case CLASS_G:
				result = String.format(format, "G");
				break;
			case CLASS_K:
				result = String.format(format, "K");
				break;
			case CLASS_M:
				result = String.format(format, "M");
				break;
		}
		
		return result;
	}
}
