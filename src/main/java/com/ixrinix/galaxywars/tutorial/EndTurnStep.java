/*
 * Builds a tutorial step that completes once the game view reports it is advancing the turn; its
 * one objective sits in slot 2.
 */
package com.ixrinix.galaxywars.tutorial;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.common.GameView;

public class EndTurnStep extends TutorialStepBase {

	public EndTurnStep() {
		super();
		desc[0] = ContextManager.ctx.getString(R.string.end1);
		desc[1] = ContextManager.ctx.getString(R.string.end2);
		desc[2] = ContextManager.ctx.getString(R.string.end3);
		desc[3] = ContextManager.ctx.getString(R.string.end4);
		objectives[2] = new Objective(ContextManager.ctx.getString(R.string.end_objective));
		title = ContextManager.ctx.getString(R.string.end_title);
	}

	/**
	 * Swaps in a fresh, unmet objective so the step can be completed again.
	 */
	public void reset() {
		objectives[2] = new Objective(ContextManager.ctx.getString(R.string.end_objective));
	}
	
	@Override
	public boolean isSatisfied(GameView gameView) {
		boolean result = objectives[2].isSatisfied();
		if (!result) {
			// The flag is read only while polling, so it must be true at the moment isSatisfied
			// runs.
			if (gameView.advancingTurn) {
				objectives[2].satisfy();
				result = true;
			}
		}
		return result;
	}

}
