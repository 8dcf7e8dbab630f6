/*
 * Holds one tutorial objective's display text, a one-way satisfied flag and an optional tag.
 */
package com.ixrinix.galaxywars.tutorial;

/**
 * Encapsulates a single tutorial objective
 *
 */

public class Objective {
	boolean _isSatisfied = false;
	String description;
	/**
	 * Holds arbitrary data that a step attaches for its own check, e.g. the BuildRequirement in
	 * the build step.
	 */
	Object tag = null;
	
	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Objective(String desc) {
		description = desc;
	}

	public boolean isSatisfied() {
		return _isSatisfied;
	}

	public void satisfy() {
		this._isSatisfied = true;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	
	
	
}
