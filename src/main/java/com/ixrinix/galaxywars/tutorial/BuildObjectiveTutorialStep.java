/*
 * Builds a tutorial step that asks the player to raise station levels at one named star. set fills
 * the texts and places one Objective per BuildRequirement, storing the requirement as that
 * objective's tag. isSatisfied later reads each tag back and asks it whether the star meets it.
 * Objectives latch once met, and the step completes only when every non-null slot is satisfied.
 */
package com.ixrinix.galaxywars.tutorial;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.common.GameView;

import java.util.List;

public class BuildObjectiveTutorialStep extends TutorialStepBase {

	String starName;
	
	public BuildObjectiveTutorialStep(String starName, List<BuildRequirement> buildReqs) {
		super();
		this.starName = starName;
		set(starName, buildReqs);
		title = String.format(ContextManager.ctx.getString(R.string.expand_at), starName);
}
	
	public void set(String starName, List<BuildRequirement> buildReqs) {
		this.starName = starName;
		title = String.format(ContextManager.ctx.getString(R.string.expand_at), starName);
		desc = new String[TutorialController.NUM_TUT_DESC_LINES];
		objectives = new Objective[TutorialController.NUM_OBJECTIVE_SLOTS];
		desc[0] = ContextManager.ctx.getString(R.string.build1);
		desc[1] = ContextManager.ctx.getString(R.string.build2);
		desc[2] = String.format(ContextManager.ctx.getString(R.string.build3), starName);

		// Slots start at 1 and jump from 3 to 5, so requirements fill slots 1, 2, 5, 6, 7 and so
		// on; the list must be short enough to fit on that path within NUM_OBJECTIVE_SLOTS.
		int i = 1;
		for (BuildRequirement br : buildReqs) {			
			objectives[i] = new Objective(String.format(ContextManager.ctx.getString(R.string.build_station_level), Integer.toString(br.level), br.getStationDesc()));
			objectives[i].setTag(br);
			if (++i == 3) i = 5;
		}
	}

	@Override
	public boolean isSatisfied(GameView gameView) {
		// ANDs over all filled slots without stopping early, so each unmet requirement is
		// rechecked on every call. An empty requirement list leaves every slot null and yields
		// true.
		boolean result = true;
		for (Objective obj : objectives) {
			if (obj == null) continue;
			if (!obj.isSatisfied()) {
				BuildRequirement br = (BuildRequirement)obj.getTag();
				if (br.isMet(gameView.starMap.getStar(starName))) {
					obj.satisfy();
				}
			}
			if (result && obj.isSatisfied()) 
				result = true;
			else
				result = false;
		}

		return result;
	}

}
