/*
 * Splits a sprite-sheet bitmap into a rows-by-columns grid of source rects for drawing frames.
 */
package com.ixrinix.common;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class AnimationImage {

	public AnimationImage(Bitmap bitmap, int rows, int columns){
		this.bitmap = bitmap;
		this.rows = rows;
		this.columns = columns;
		// Integer division drops leftover pixels: a 250-pixel-wide sheet with 3 columns gives
		// 83-pixel cells.
		this.cellHeight = bitmap.getHeight()/ rows;
		this.cellWidth = bitmap.getWidth() / columns;
		buildCells();
	}
	
	private void buildCells(){
		
		int left = 1, top = 1;
		cells = new Rect[rows][columns];
		for(int i=0;i<rows;i++){
			left = 1;
			for(int j=0;j<columns;j++){
				cells[i][j] = new Rect(left, top, left + cellWidth, top + cellHeight);
				left += cellWidth;	
			}			
			top += cellHeight;			
		}
	}
	
	/**
	 * Recycles the bitmap, so nothing may draw from this image afterwards.
	 */
	public void onDestroy(){
		if (bitmap != null)
			bitmap.recycle();
		bitmap = null;
		cells = null;
	}

	public int cellHeight;	
	
	public int cellWidth;
	
	public int columns;

	public int rows;
	
	public Rect[][] cells;

	
	public Bitmap bitmap;
	
	
}
