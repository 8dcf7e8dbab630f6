package com.ixrinix.galaxywars.tutorial;

/**
 * Helper class 
 * Holds flags that tutorial steps check to see whether the player has
 * performed an action
 *
 */
public class TutorialStepSwitches {
	
	public boolean scrollLeft = false;
	public boolean scrollRight = false;
	public boolean scrollUp = false;
	public boolean scrollDown = false;
	public boolean zoomIn = false;
	public boolean zoomOut = false;
	public boolean mergeAll = false;
	
	/**
	 * Clears every flag. Until then, a flag once set stays true for any step that reads it.
	 */
	public void reset() {
		scrollLeft = scrollRight = scrollUp = scrollDown = zoomIn = zoomOut = mergeAll = false;
	}
	

}
