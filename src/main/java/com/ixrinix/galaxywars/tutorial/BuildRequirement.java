/*
 * Describes one station-level goal as a station type code plus a minimum level; it can test a Star
 * against that goal or give the station type's display label.
 */
package com.ixrinix.galaxywars.tutorial;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.model.Star;

public class BuildRequirement {

	public static final int INDUSTRY = 0;
	public static final int SCIENCE = 1;
	public static final int STARPORT = 2;
	public static final int DEFENSE = 3;
	
	public int stationType = INDUSTRY;
	public int level = 0;

	public BuildRequirement(int stationType, int level) {
		super();
		this.stationType = stationType;
		this.level = level;
	}

	
	public String getStationDesc() {
		// Any type code other than 0, 1 or 2 falls through to the defense label.
		return (stationType == INDUSTRY ? ContextManager.ctx.getString(R.string.industry) : (stationType == SCIENCE ? ContextManager.ctx.getString(R.string.science) : (stationType == STARPORT ? ContextManager.ctx.getString(R.string.starport) : ContextManager.ctx.getString(R.string.defense))));
	}
	
	public boolean isMet(Star s) {
		// Met when the star's level for that station type is at least the required level, e.g.
		// level 2 is met by industryLevel 2 or 3. Unknown type codes are checked against
		// defenseLevel.
		switch (stationType) {
		case INDUSTRY:
			if (s.industryLevel >= level) return true; else return false;
		case SCIENCE:
			if (s.scienceLevel >= level) return true; else return false;
		case STARPORT:
			if (s.starportLevel >= level) return true; else return false;
		default:
			if (s.defenseLevel >= level) return true; else return false;
		}
	}
}
