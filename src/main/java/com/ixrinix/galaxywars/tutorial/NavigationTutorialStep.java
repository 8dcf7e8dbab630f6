/*
 * Builds a scrolling tutorial step that implements the step interface directly instead of
 * extending TutorialStepBase. Its four objectives sit in slots 2, 3, 6 and 7, and each latches
 * when the matching scroll flag in the game view's tutorial switches is set. Once all four are
 * met, allSatisfied is cached so later polls skip the checks.
 */
package com.ixrinix.galaxywars.tutorial;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.common.GameView;

public class NavigationTutorialStep implements ITutorialStep {

	int stepId = 0;
	String title;
	/**
	 * Caches completion, so later polls return true without reading the game view.
	 */
	boolean allSatisfied = false;
	
	String[] descs = new String[TutorialController.NUM_TUT_DESC_LINES];
	Objective[] objectives;
	
	
	
	public NavigationTutorialStep() {
		title = ContextManager.ctx.getString(R.string.nav_title);
		descs[0] = ContextManager.ctx.getString(R.string.nav_1);
		descs[1] = ContextManager.ctx.getString(R.string.nav_2);
		descs[2] = ContextManager.ctx.getString(R.string.nav_3);
		descs[3] = ContextManager.ctx.getString(R.string.nav_4);
		// Slots other than 2, 3, 6 and 7 stay null.
		objectives = new Objective[TutorialController.NUM_OBJECTIVE_SLOTS];
		objectives[2] = new Objective(ContextManager.ctx.getString(R.string.nav_left));
		objectives[3] = new Objective(ContextManager.ctx.getString(R.string.nav_right));
		objectives[6] = new Objective(ContextManager.ctx.getString(R.string.nav_up));
		objectives[7] = new Objective(ContextManager.ctx.getString(R.string.nav_down));	
	}
	

	@Override
	public String[] getStepDescriptions() {
		return descs;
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
		// Any exception while reading the switches is swallowed, and the call returns the cached
		// flag instead of failing. That flag stays false until all four objectives have been met.
		try {
			if (!allSatisfied) {
				if (!objectives[2].isSatisfied()) {
					if (gameView.tutSwitches.scrollLeft) objectives[2].satisfy();
				}
				if (!objectives[3].isSatisfied()) {
					if (gameView.tutSwitches.scrollRight) objectives[3].satisfy();
				}
				if (!objectives[6].isSatisfied()) {
					if (gameView.tutSwitches.scrollUp) objectives[6].satisfy();
				}
				if (!objectives[7].isSatisfied()) {
					if (gameView.tutSwitches.scrollDown) objectives[7].satisfy();
				}
				if (objectives[2].isSatisfied() && objectives[3].isSatisfied() && objectives[6].isSatisfied() && objectives[7].isSatisfied()) allSatisfied = true;
			}
		}
		catch (Exception e) {}
		
		return allSatisfied;
	}
	
	
	
}
