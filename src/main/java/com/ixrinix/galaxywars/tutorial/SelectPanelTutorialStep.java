/*
 * Builds a tutorial step that asks the player to open a particular panel, identified by a GameView
 * tab constant. set chooses the description lines and the single objective in slot 3 for that
 * panel, and builds the title from the panel's name. isSatisfied then polls the game view's two
 * tab selections for a match.
 */
package com.ixrinix.galaxywars.tutorial;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.common.GameView;

public class SelectPanelTutorialStep extends TutorialStepBase {

	/**
	 * Holds a GameView tab constant; it is compared against both activeTab and activeTopTab.
	 */
	int panelType = 0;
	
	/**
	 * Replaces both arrays. Only the starport and stats panels create objectives[3]. isSatisfied
	 * reads that slot, so it expects set to have been called with one of those two.
	 */
	public void set(int panelType) {
		// Fresh arrays mean that calling set again discards any earlier texts and progress.
		desc = new String[TutorialController.NUM_TUT_DESC_LINES];
		objectives = new Objective[TutorialController.NUM_OBJECTIVE_SLOTS];
		this.panelType = panelType;
		switch (this.panelType) {
		case GameView.TABS_STARPORT:
			desc[0] = ContextManager.ctx.getString(R.string.pnl_starport1);
			desc[1] = ContextManager.ctx.getString(R.string.pnl_starport2);
			desc[2] = ContextManager.ctx.getString(R.string.pnl_starport3);
			desc[3] = ContextManager.ctx.getString(R.string.pnl_starport4);
			desc[4] = ContextManager.ctx.getString(R.string.pnl_starport5);
			desc[5] = ContextManager.ctx.getString(R.string.pnl_starport6);
			objectives[3] = new Objective(String.format(ContextManager.ctx.getString(R.string.pnl_obj), TutorialController.getPanelName(panelType)));
			break;
		case GameView.TABS_STATS:
			desc[0] = ContextManager.ctx.getString(R.string.pnl_stats1);
			desc[1] = ContextManager.ctx.getString(R.string.pnl_stats2);
			desc[2] = ContextManager.ctx.getString(R.string.pnl_stats3);
			desc[3] = ContextManager.ctx.getString(R.string.pnl_stats4);
			desc[4] = ContextManager.ctx.getString(R.string.pnl_stats5);
			objectives[3] = new Objective(String.format(ContextManager.ctx.getString(R.string.pnl_obj), TutorialController.getPanelName(panelType)));
			break;
		// Other panel types get a title but no descriptions and no objective.
		default:
			break;
		}	
		title = String.format(ContextManager.ctx.getString(R.string.pnl_title), TutorialController.getPanelName(panelType));
	}


	@Override
	public boolean isSatisfied(GameView gameView) {
		boolean result = objectives[3].isSatisfied();
		if (!result) {
			// A match in either tab field counts.
			if (gameView.activeTab == panelType || gameView.activeTopTab == panelType) {
				objectives[3].satisfy();
				result = true;
			}
		}
		return result;
	}

}
