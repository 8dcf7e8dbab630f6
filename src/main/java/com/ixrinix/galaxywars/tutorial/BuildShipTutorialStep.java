/*
 * Builds a tutorial step that is complete once some fleet at a named star contains a ship of a
 * given class. It has no constructor of its own, so the base constructor supplies the arrays. set
 * must be called before isSatisfied, which reads objectives[0].
 */
package com.ixrinix.galaxywars.tutorial;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.common.GameView;
import com.ixrinix.galaxywars.model.Fleet;
import com.ixrinix.galaxywars.model.Ship;
import com.ixrinix.galaxywars.model.Star;

import java.util.ArrayList;

public class BuildShipTutorialStep extends TutorialStepBase {

	int shipType;
	String starName;
	
	public void set(String star, int ship) {
		this.starName = star;
		this.shipType = ship;
		desc[0] = ContextManager.ctx.getString(R.string.build_ship1);
		desc[1] = ContextManager.ctx.getString(R.string.build_ship2);
		objectives[0] = new Objective(String.format(ContextManager.ctx.getString(R.string.build_ship_text), Ship.getClassName(ship), star));
		title = String.format(ContextManager.ctx.getString(R.string.build_ship_title), Ship.getClassName(ship), star);
	}
	
	@Override
	public boolean isSatisfied(GameView gameView) {
		// A satisfied objective latches, so later calls skip the fleet scan; an unknown star name
		// leaves the step unmet.
		boolean result = objectives[0].isSatisfied();
		if (!result) {
			Star s = gameView.starMap.getStar(starName);
			if (s != null) {
				ArrayList<Fleet> fleets = gameView.fleetManager.getFleetList(s);
				for (Fleet f : fleets) {
					if (f.containsShipClass(shipType)) {
						objectives[0].satisfy();
						result = true;
					}
				}
			}
		}
		
		
		return result;
	}

	
	
}
