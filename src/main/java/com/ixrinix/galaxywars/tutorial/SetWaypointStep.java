/*
 * Builds a two-stage fleet-routing step from a source star to a target star. Slot 1 is met when
 * the fleet panel is selecting a waypoint while the source star is current. Only after that does
 * each poll scan the fleets at the source star. Slot 2, and with it completion, follows when any
 * of those fleets lists the target among its waypoints.
 */
package com.ixrinix.galaxywars.tutorial;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.common.GameView;
import com.ixrinix.galaxywars.model.Fleet;
import com.ixrinix.galaxywars.model.Star;

import java.util.ArrayList;

public class SetWaypointStep extends TutorialStepBase {

	String source;
	String target;
	
	public void set(String sourceStar, String targetStar) {
		source = sourceStar;
		target = targetStar;
		desc[0] = String.format(ContextManager.ctx.getString(R.string.waypoint_1), sourceStar, target);
		desc[1] = String.format(ContextManager.ctx.getString(R.string.waypoint_2), sourceStar);
		desc[2] = ContextManager.ctx.getString(R.string.waypoint_3);
		objectives[1] = new Objective(ContextManager.ctx.getString(R.string.waypoint_obj1));
		objectives[2] = new Objective(String.format(ContextManager.ctx.getString(R.string.waypoint_obj2), targetStar));
		title = String.format(ContextManager.ctx.getString(R.string.waypoint_title), target);
	}
	
	
	@Override
	public boolean isSatisfied(GameView gameView) {
		boolean result = objectives[1].isSatisfied() && objectives[2].isSatisfied();
		
		if (!result) {
			if (!objectives[1].isSatisfied()) {
				if (gameView.currentStar != null && gameView.currentStar.name.equalsIgnoreCase(source)) {
					if (gameView.fleetPanel.isSelectingWaypoint) {
						objectives[1].satisfy();
					}
				}
			}
			
			// Runs in the same call that meets slot 1, so both stages can finish in one poll.
			if (objectives[1].isSatisfied()) {
				// find the fleet and check for target way point
				Star s = gameView.starMap.getStar(source);
				
				ArrayList<Fleet> fleets = gameView.fleetManager.getFleetList(s);
				for (Fleet f : fleets) {
					if (f.wayPoints != null) {
						for (Star w : f.wayPoints) {
							if (w.name.equalsIgnoreCase(target)) {
								result = true;
								objectives[2].satisfy();
								break;
							}
						}
						// The inner break only leaves the waypoint loop; this check stops the
						// fleet scan too. Fleets with null waypoints are skipped.
						if (objectives[2].isSatisfied()) break;
					}
				}

				
			}
		}
		return result;
	}
	
	
	

}
