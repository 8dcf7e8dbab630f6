/*
 * Builds a tutorial step asking the player to inspect four fixed stars, with one objective each in
 * slots 0 to 3. Each poll marks off whichever of them is shown in the star tab. The stars can
 * therefore be visited in any order over several calls, and the step completes when all four have
 * been seen.
 */
package com.ixrinix.galaxywars.tutorial;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.common.GameView;

public class EvaluateStarsStep extends TutorialStepBase {

	public EvaluateStarsStep() {
		super();
		desc[0] = ContextManager.ctx.getString(R.string.eval1);
		desc[1] = ContextManager.ctx.getString(R.string.eval2);
		objectives[0] = new Objective(String.format(ContextManager.ctx.getString(R.string.eval_obj), "Denij"));
		objectives[1] = new Objective(String.format(ContextManager.ctx.getString(R.string.eval_obj), "Chlyd"));
		objectives[2] = new Objective(String.format(ContextManager.ctx.getString(R.string.eval_obj), "Rono"));
		objectives[3] = new Objective(String.format(ContextManager.ctx.getString(R.string.eval_obj), "Bagy"));
		title = ContextManager.ctx.getString(R.string.eval_star_title);
	}

	@Override
	public boolean isSatisfied(GameView gameView) {
		// The same literal star names feed both the objective texts and the panel checks, so
		// renaming a star means changing both places.
		boolean result = objectives[0].isSatisfied() && objectives[1].isSatisfied() && objectives[2].isSatisfied() && objectives[3].isSatisfied();

		if (!result) {
			// Progress latches per star. For example, visiting Rono and then Denij satisfies slots
			// 2 and 0 on separate polls, while slots 1 and 3 stay open.
			if (!objectives[0].isSatisfied() && isInStarPanel("Denij", gameView)) objectives[0].satisfy();
			if (!objectives[1].isSatisfied() && isInStarPanel("Chlyd", gameView)) objectives[1].satisfy();
			if (!objectives[2].isSatisfied() && isInStarPanel("Rono", gameView)) objectives[2].satisfy();
			if (!objectives[3].isSatisfied() && isInStarPanel("Bagy", gameView)) objectives[3].satisfy();
			if (objectives[0].isSatisfied() && objectives[1].isSatisfied() && objectives[2].isSatisfied() && objectives[3].isSatisfied()) result = true; else result = false;

		}
		return result;
	}



	/**
	 * True only when the named star is the current star and the star tab is active at the same time.
	 */
	private boolean isInStarPanel(String star, GameView gv) {
		return (gv.currentStar != null && gv.currentStar.name.equalsIgnoreCase(star) && gv.activeTab == GameView.TABS_STAR);
	}
	
}
