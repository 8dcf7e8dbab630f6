/*
 * Builds a tutorial step whose one objective sits in slot 1 and which completes once the mergeAll
 * tutorial switch is set while Denij is the current star. The star name is matched ignoring case,
 * and the objective latches once met.
 */
package com.ixrinix.galaxywars.tutorial;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.common.GameView;

public class MergeFleetsStep extends TutorialStepBase {

	public MergeFleetsStep() {
		super();
		desc[0] = ContextManager.ctx.getString(R.string.merge_1);
		desc[1] = ContextManager.ctx.getString(R.string.merge_2);
		desc[2] = ContextManager.ctx.getString(R.string.merge_3);
		objectives[1] = new Objective(ContextManager.ctx.getString(R.string.merge_obj));
		title = ContextManager.ctx.getString(R.string.merge_title);		
	}

	@Override
	public boolean isSatisfied(GameView gameView) {
		boolean result = objectives[1].isSatisfied();
		if (!result) {
			if (gameView.currentStar != null && gameView.currentStar.name.equalsIgnoreCase("Denij")) {
				if (gameView.tutSwitches.mergeAll) {
					objectives[1].satisfy();
					result = true;
				}
			}
		}
		return result;
	}

	
	
}
