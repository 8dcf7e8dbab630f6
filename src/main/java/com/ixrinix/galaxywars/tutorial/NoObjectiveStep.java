/*
 * Builds a text-only tutorial step: it holds descriptions and a title, has no objectives, and
 * counts as complete whenever it is polled.
 */
package com.ixrinix.galaxywars.tutorial;

import com.ixrinix.galaxywars.common.GameView;

public class NoObjectiveStep implements ITutorialStep {

	String title = "";
	int stepId = 0;
	String[] descriptions;
	
	public NoObjectiveStep(String[] descriptions) {
		super();
		// Keeps the caller's array itself, so later changes to that array show in the step.
		this.descriptions = descriptions;
	}

	public void setStepDescriptions(String[]desc)
	{
		this.descriptions = desc;
	}
	
	
	@Override
	public String[] getStepDescriptions() {
		return descriptions;
	}

	
	@Override
	public Objective[] getObjectives() {
		// Returns null rather than an empty array, so callers must check before iterating.
		return null;
	}


	@Override
	public void setStepTitle(String title) {
		this.title = title;
	}


	@Override
	public String getStepTitle() {
		return title;
	}


	@Override
	public int getStepNum() {
		return stepId;
	}


	@Override
	public void setStepNum(int stepNum) {
		stepId = stepNum;
	}


	@Override
	public boolean isSatisfied(GameView gameView) {
		return true;
	}

}
