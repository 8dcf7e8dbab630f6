/*
 * Plays one row of an animation registered in ImageManager, moving to the next cell after each
 * elapsed delay and stopping after the last column. onUpdate advances the timing and onDraw paints
 * the current cell while the player is active.
 */
package com.ixrinix.common;

import android.graphics.Canvas;
import android.graphics.Rect;

public class AnimationStripPlayer {

	int animationId; 
	int currentCellId; 
	public Rect location;
	
	long lastUpdate = 0;
	int updateDelay = 50; //in milliseconds
	int numCells = 0; 
	int rowId = 0; 
	boolean isActive = false;
	
	public AnimationStripPlayer(){
		
	}
	
	public AnimationStripPlayer(int animId, Rect loc){
		reset(animId, loc);
	}

	public AnimationStripPlayer(int animId, Rect loc, int row){
		reset(animId, loc, row);
	}

	public void reset(int animId, Rect loc){
		reset(animId, 100, loc);
	}
	
	public void reset(int animId, Rect loc, int row){
		reset(animId, 100, loc, row);
	}	
	
	public void reset(int animId, int updDelay, Rect loc){
		reset(animId, updDelay, loc, 0);
	}

	/**
	 * The animation must already be registered under animId, because its column count is read
	 * here.
	 */
	public void reset(int animId, int updDelay, Rect loc, int row){
		animationId = animId;
		numCells = ImageManager.getAnimationImage(animId).columns;
		updateDelay = updDelay;
		currentCellId = 0;
		lastUpdate = 0;
		rowId = row;
		location = loc;
		this.isActive = true;
	}
	
	public void onUpdate(long current){
		// The comparison is strict: with a delay of 100 and lastUpdate 1000, time 1100 keeps the
		// cell and 1101 advances it.
		if (lastUpdate + updateDelay < current){
			lastUpdate = current;
			currentCellId ++;
			if (currentCellId >= numCells)
				isActive = false;
		}
	}
	
	public void onDraw(Canvas canvas){
		
		onDraw(canvas, this.location);
	}
	
	
	public void onDraw(Canvas canvas, Rect location){
		
		// The index that reaches numCells is never drawn, because isActive is cleared in the same
		// step.
		if (isActive){
			canvas.drawBitmap(ImageManager.getAnimationImage(animationId).bitmap, 
						ImageManager.getAnimationImage(animationId).cells[rowId][currentCellId], 
						location, null);
		}		
	}	
	
	
}
