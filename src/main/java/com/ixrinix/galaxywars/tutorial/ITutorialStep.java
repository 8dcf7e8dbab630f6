/*
 * Defines what each tutorial step exposes: a completion test against the game view, its texts, its
 * objectives, a title and a step number.
 */
package com.ixrinix.galaxywars.tutorial;

import com.ixrinix.galaxywars.common.GameView;

public interface ITutorialStep {


	public boolean isSatisfied(GameView gameView);
	
	public abstract String[] getStepDescriptions();
	
	public abstract Objective[] getObjectives();
	
	public void setStepTitle(String title);
	public String getStepTitle();
	
	public int getStepNum();
	public void setStepNum(int stepNum);

}
