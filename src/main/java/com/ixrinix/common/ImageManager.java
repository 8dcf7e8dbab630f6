/*
 * Static registry of bitmaps keyed by int, split into plain images and animation sheets.
 * initImageManager must run before adding, getting or clearing all, since those paths use the maps
 * without a null check. Replacing a plain image recycles the old bitmap, while replacing an
 * animation entry only drops it from the map.
 */
package com.ixrinix.common;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageManager {
	
	private static HashMap<Integer, Image> imageMap = null;
	private static HashMap<Integer, AnimationImage> animationImageMap = null;
	private static boolean isInit = false;
	// ************* Singleton implementation and management **********
	private static ImageManager _instance = null;
	
	private ImageManager()
	{
	}
		
	/**
	 * Returns one shared instance; all state and all other methods are static.
	 */
	public synchronized static ImageManager getInstance() 	{
		if (_instance == null)
			_instance = new ImageManager();
		
		return _instance;
	}
	
	public static boolean isInitialized()
	{
		return isInit;
	}
	
	public static void clear(){
		// Each image is destroyed, recycling its bitmap, before it is removed, so both maps are
		// empty afterwards.
		Iterator<Map.Entry<Integer, Image>> it = imageMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer, Image> pairs = it.next();
			Image img = pairs.getValue();
			img.onDestroy();
			it.remove(); // avoids a ConcurrentModificationException
		}
		
		Iterator<Map.Entry<Integer, AnimationImage>> it2 = animationImageMap.entrySet().iterator();
		while (it2.hasNext()) {
			Map.Entry<Integer, AnimationImage> pairs = it2.next();
			AnimationImage img = pairs.getValue();
			img.onDestroy();
			it2.remove(); // avoids a ConcurrentModificationException
		}
	}
	
	public static void initImageManager(){
		// Repeat calls keep the existing maps and their entries.
		if (!isInit){
			imageMap = new HashMap<Integer, Image>();
			animationImageMap = new HashMap<Integer, AnimationImage>();
		}
		isInit = true;
	}
	
	public static void addImage(int lookupKey, Bitmap bitmap, boolean autoStretch){
		Image i = new Image();
		
		i.bitmap = bitmap;
	
		// With autoStretch the source rect covers the bitmap; otherwise srcRect stays null.
		if (autoStretch)
			i.srcRect = RectHelper.getSrcRectFromBitmap(bitmap);
		
		// Any bitmap already stored under this key is recycled before the new entry replaces it.
		clearImage(lookupKey);
		imageMap.put(lookupKey, i);
	}
	
	public static void clearImage(int lookupKey){
		// Entries whose bitmap is already null are left in the map.
		if (imageMap!= null && imageMap.containsKey(lookupKey) && imageMap.get(lookupKey)!= null && imageMap.get(lookupKey).bitmap != null){
			imageMap.get(lookupKey).bitmap.recycle();
			imageMap.get(lookupKey).bitmap = null;
			imageMap.remove(lookupKey);
		}
	}
	
	public static void clearAnimationImage(int lookupKey){
		if (animationImageMap!= null && animationImageMap.containsKey(lookupKey) && animationImageMap.get(lookupKey)!= null && animationImageMap.get(lookupKey).bitmap != null){
			// Recycles without calling onDestroy, so the entry's bitmap field is not set to null.
			animationImageMap.get(lookupKey).bitmap.recycle();
			animationImageMap.remove(lookupKey);
		}
	}
	
	public static Image getImage(int lookupKey){
		return imageMap.get(lookupKey);
	}
	
	public static void addAnimationImage(int lookupKey, AnimationImage animation){
		// The previous entry's bitmap is not recycled here, unlike in addImage.
		if (animationImageMap.containsKey(lookupKey))
			animationImageMap.remove(lookupKey);
		animationImageMap.put(lookupKey, animation);
	}

	public static void addAnimationImage(int lookupKey, Bitmap bitmap, int rows, int columns){
		if (animationImageMap.containsKey(lookupKey))
			animationImageMap.remove(lookupKey);
		animationImageMap.put(lookupKey, new AnimationImage(bitmap, rows, columns));
	}
	
	public static AnimationImage getAnimationImage(int lookupKey){
		return animationImageMap.get(lookupKey);	
	}
	
	public static boolean isAnimationLoaded(int lookupKey){
		// Returns false for a missing key or a recycled bitmap.
		return (animationImageMap != null 
				&& animationImageMap.containsKey(lookupKey) 
			&& !(animationImageMap.get(lookupKey).bitmap.isRecycled()));
	}
	
	public static boolean isImageLoaded(int lookupKey){
		// True only when an entry exists with a live, unrecycled bitmap.
		return (imageMap != null 
				&& imageMap.containsKey(lookupKey) 
				&& imageMap.get(lookupKey)!=null 
				&& imageMap.get(lookupKey).bitmap != null
				&& !(imageMap.get(lookupKey).bitmap.isRecycled()));
	}
	
}
