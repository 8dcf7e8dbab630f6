/*
 * Tutorial step that is done once the player has selected a named star and opened a given panel
 * tab. The constructor fills the description lines, objective slots 1 and 2, and the title from
 * string resources. isSatisfied is polled with the current GameView and marks each objective as
 * soon as its condition holds. Once marked, an objective stays satisfied, so the two conditions
 * need not be true at the same moment.
 */
package com.ixrinix.galaxywars.tutorial;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.common.GameView;

public class ViewStarPanelObjective extends TutorialStepBase{
	String starName;
	int panelId;
	
	public ViewStarPanelObjective(String starName,int panel) {
		this.starName=starName;
		this.panelId=panel;
		
		// The fleet panel fills two description lines and the star panel three. Any other id leaves
		// desc as the base class set it.
		switch (this.panelId) {
			case GameView.TABS_FLEET:
				desc[0]=ContextManager.ctx.getString(R.string.view_fleet_1);
				desc[1]=ContextManager.ctx.getString(R.string.view_fleet_2);
				break;
			case GameView.TABS_STAR:
				desc[0]=ContextManager.ctx.getString(R.string.view_star_1);
				desc[1]=ContextManager.ctx.getString(R.string.view_star_2);
				desc[2]=ContextManager.ctx.getString(R.string.view_star_3);
				break;
			default:
				break;
		}
		
		
		//view star and view panel
		this.objectives[1]=new Objective(String.format(ContextManager.ctx.getString(R.string.view_obj_1), starName));
		// The panel name is passed twice, so the format string can use it in two places.
		this.objectives[2]=new Objective(String.format(ContextManager.ctx.getString(R.string.view_obj_2), TutorialController.getPanelName(panel),TutorialController.getPanelName(panel)));
		this.title=String.format(ContextManager.ctx.getString(R.string.view_title), starName,TutorialController.getPanelName(panel));
	}
	
	@Override
	public boolean isSatisfied(GameView gameView){
		boolean ret=false;
		// True is returned only on a call after both objectives were already marked, so the call
		// that marks the last one still returns false.
		if(this.objectives[1].isSatisfied() && this.objectives[2].isSatisfied()){ret=true;}
		else{
			if(!this.objectives[1].isSatisfied()){
				// If no star is selected, nothing is marked; the name match ignores case, so "Sol"
				// matches "sol".
				if(gameView.currentStar!=null && gameView.currentStar.name.equalsIgnoreCase(starName)){
					this.objectives[1].satisfy();
				}
			}
			if(!this.objectives[2].isSatisfied()){
				// The check compares the open tab with the panel id given to the constructor.
				if(gameView.activeTab==this.panelId){
					this.objectives[2].satisfy();
				}
			}
		}
		return ret;
	}
}
