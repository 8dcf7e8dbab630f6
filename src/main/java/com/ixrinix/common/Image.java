/*
 * Bitmap plus an optional source rect held by ImageManager; onDestroy recycles the bitmap.
 */
package com.ixrinix.common;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class Image {

	public void onDestroy(){
		if (bitmap != null){
			bitmap.recycle();
			bitmap = null;
		}
		srcRect = null;
	}
	
	public Bitmap bitmap = null;
	public Rect srcRect = null;

}
