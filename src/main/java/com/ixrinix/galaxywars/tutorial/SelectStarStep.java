/*
 * Builds a tutorial step that completes once a named star becomes the game view's current star,
 * matched ignoring case. It implements the step interface directly. setTargetStarName retargets
 * the step by clearing both arrays and refilling them, so a retargeted step starts unmet.
 */
package com.ixrinix.galaxywars.tutorial;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.common.GameView;

public class SelectStarStep implements ITutorialStep {

	int stepId = 0;
	String starName;
	
	String[] descriptions;
	Objective[] objectives;
	String title;
	
	/**
	 * Blanks the descriptions to empty strings and nulls every objective. It reads both arrays, so
	 * they must already exist.
	 */
	private void flush()
	{
		for (int i = 0; i < descriptions.length; i++) {
			descriptions[i] = "";
		}

		for (int i = 0; i < objectives.length; i++) {
			objectives[i] = null;
		}
		
	}
	
	@Override
	public String getStepTitle() {
		return title;
	}

	@Override
	public void setStepTitle(String title) {
		this.title = title; 
	}


	/**
	 * Leaves both arrays null, so setTargetStarName and isSatisfied cannot work until the arrays
	 * are assigned.
	 */
	public SelectStarStep(){
		
	}
	
	public SelectStarStep(String star){
		descriptions = new String[TutorialController.NUM_TUT_DESC_LINES];
		objectives = new Objective[TutorialController.NUM_OBJECTIVE_SLOTS];
		title = String.format(ContextManager.ctx.getString(R.string.select_star_title), star);
		setTargetStarName(star);
	}

	@Override
	public int getStepNum() {
		return stepId;
	}

	@Override
	public void setStepNum(int stepNum) {
		stepId = stepNum;
	}


	public void setTargetStarName(String name) {
		starName = name;
		title = String.format(ContextManager.ctx.getString(R.string.select_star_title), starName);
		flush();
		descriptions[0] = ContextManager.ctx.getString(R.string.select_star_1);
		descriptions[1] = ContextManager.ctx.getString(R.string.select_star_2);
		objectives[0] = new Objective(String.format(ContextManager.ctx.getString(R.string.select_star_obj), starName));
	}
 


	@Override
	public boolean isSatisfied(GameView gameView) {
		boolean result = objectives[0].isSatisfied();

		if (!result) {
			if (gameView.currentStar != null && gameView.currentStar.name.equalsIgnoreCase(starName)) result = true; else result = false;
			// Once satisfied, the objective latches, so switching to another star afterwards keeps
			// the step complete.
			if (result) objectives[0].satisfy();
		}
		
		
		return result;
	}


	@Override
	public String[] getStepDescriptions() {
		return descriptions;
	}

	@Override
	public Objective[] getObjectives() {
		return objectives;
	}

}
