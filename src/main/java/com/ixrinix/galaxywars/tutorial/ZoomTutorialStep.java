/*
 * Tutorial step that asks the player to zoom in and then zoom out. The two objectives sit in slots
 * 2 and 6 of the objectives array. isSatisfied polls the GameView's tutorial switches and marks
 * each objective once its flag is seen; marks are never cleared.
 */
package com.ixrinix.galaxywars.tutorial;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.common.GameView;

public class ZoomTutorialStep extends TutorialStepBase{
	
	public ZoomTutorialStep() {

		this.desc[0]=ContextManager.ctx.getString(R.string.zoom_1);
		this.desc[1]=ContextManager.ctx.getString(R.string.zoom_2);
		this.desc[2]=ContextManager.ctx.getString(R.string.zoom_3);
		this.desc[3]=ContextManager.ctx.getString(R.string.zoom_4);
		
		//zoom in and zoom out
		this.objectives[2]=new Objective(ContextManager.ctx.getString(R.string.zoom_in_obj));
		this.objectives[6]=new Objective(ContextManager.ctx.getString(R.string.zoom_out_obj));
	}
	
	@Override
	public boolean isSatisfied(GameView gameView){
		boolean ret=false;
		if(this.objectives[2].isSatisfied() && this.objectives[6].isSatisfied()){ret=true;}
		else{
			//check tutorial switches
			if(gameView.tutSwitches!=null){
				if(!this.objectives[2].isSatisfied()){
					if(gameView.tutSwitches.zoomIn){
						this.objectives[2].satisfy();
					}
				}
				if(!this.objectives[6].isSatisfied()){
					if(gameView.tutSwitches.zoomOut){
						this.objectives[6].satisfy();
					}
				}
			}
		}
		// Rechecking here lets the same call that marks the last objective return true, rather
		// than waiting for the next poll.
		if(this.objectives[2].isSatisfied() && this.objectives[6].isSatisfied()){ret=true;}
		return ret;
	}
}
