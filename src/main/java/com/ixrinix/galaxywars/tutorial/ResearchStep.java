/*
 * Builds a tutorial step whose objective sits in slot 1 and which completes once the current
 * player's jump level reaches 2 or more.
 */
package com.ixrinix.galaxywars.tutorial;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.common.GameView;

public class ResearchStep extends TutorialStepBase {

	public ResearchStep() {
		super();
		desc[0] = ContextManager.ctx.getString(R.string.res_1);
		desc[1] = ContextManager.ctx.getString(R.string.res_2);
		desc[2] = ContextManager.ctx.getString(R.string.res_3);
		objectives[1] = new Objective(ContextManager.ctx.getString(R.string.res_obj));
		title = ContextManager.ctx.getString(R.string.res_title);
	}

	@Override
	public boolean isSatisfied(GameView gameView) {
		boolean result = objectives[1].isSatisfied();
		if (!result) {
			// The test is strictly greater than 1, so a player still at level 1 keeps the step
			// open; the objective latches once met.
			if (gameView.currentPlayer.getJumpLevel() > 1) {
				objectives[1].satisfy();
				result = true;
			}
		}
		return result;
	}
}
