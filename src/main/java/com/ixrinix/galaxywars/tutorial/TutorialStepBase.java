/*
 * Supplies the shared state for many tutorial steps: description and objective arrays sized by
 * TutorialController constants, a title and a step number. Subclasses fill chosen slots and
 * override isSatisfied. The getters hand out the live arrays.
 */
package com.ixrinix.galaxywars.tutorial;

import com.ixrinix.galaxywars.common.GameView;

public class TutorialStepBase implements ITutorialStep {
	protected String[] desc;
	protected Objective[] objectives;
	String title;
	int stepId = 0;

	public TutorialStepBase() {
		desc = new String[TutorialController.NUM_TUT_DESC_LINES];
		objectives = new Objective[TutorialController.NUM_OBJECTIVE_SLOTS];
	}
	
	
	@Override
	public String[] getStepDescriptions() {
		return desc;
	}

	@Override
	public Objective[] getObjectives() {
		return objectives;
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
		// A step built on this base never completes unless it overrides this method.
		return false;
	}

}
