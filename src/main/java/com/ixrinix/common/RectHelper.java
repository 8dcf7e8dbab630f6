/*
 * Static geometry helpers for Android Rect and RectF: centers, rects built around a center,
 * growing and shrinking by a margin, and placing points or rects at fractions of a parent. Most
 * expand and contract methods return new rects, while expand with a target rect and contractRect
 * write into an existing one.
 */
package com.ixrinix.common;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import com.ixrinix.physics2d.Point;

public class RectHelper {

	public static Point center(Rect rect){

		// Integer halving rounds toward zero: Rect(0,0,5,5) has its center at (2,2).
		int halfWidth = (rect.right - rect.left) / 2;
		int halfHeight = (rect.bottom - rect.top) / 2;
		Point point = new Point(rect.left + halfWidth, rect.top + halfHeight);
		
		return point;
	}

	public static RectF fromCenter(Point center, float width, float height){
		RectF rect = new RectF();
		// Stays in floats, so center x 10 with width 5 gives left 7.5 and right 12.5.
		rect.top = (float) center.y - height / 2f;
		rect.bottom = rect.top + height; 
		rect.left = (float) center.x - width / 2f; 
		rect.right = rect.left + width;
		return rect;
	}

	public static Rect fromRectF(RectF rectF){
		Rect r = new Rect();
		
		r.left = Math.round(rectF.left);
		r.right = Math.round(rectF.right);
		r.top = Math.round(rectF.top);
		r.bottom = Math.round(rectF.bottom);
		
		return r;
	}
	
		
	public static Rect fromCenter(float width, float height, Point center){
		Rect rect = new Rect();
		rect.top = Math.round((float) center.y - height / 2f);
		// Top is rounded first and bottom is derived from it, which keeps the height exact: center
		// y 10 and height 5 give top round(7.5)=8 and bottom 13.
		rect.bottom = Math.round(rect.top + height); 
		rect.left = Math.round((float) center.x - width / 2f); 
		rect.right = Math.round(rect.left + width);
		return rect;
	}

	public static Rect fromCenter(Point center, int width, int height){
		Rect rect = new Rect();
		// height / 2 is integer division done before the float cast, so height 5 with center y 10
		// gives top 8 and bottom 13.
		rect.top = Math.round((float) center.y - height / 2);
		rect.bottom = rect.top + height; 
		rect.left = Math.round((float) center.x - width / 2); 
		rect.right = rect.left + width;
		return rect;
	}
	

	
	public static double centersDistance(Rect rect1, Rect rect2){
		Point point1 = center(rect1);
		Point point2 = center(rect2);
		// Distance between the integer centers from center, not between exact midpoints.
		return point1.distance(point2);
	}
	public static Rect getSrcRectFromBitmap(Bitmap bitmap){
		Rect src = new Rect();
		// A 64 by 32 bitmap gives left 1, top 1, right 64 and bottom 32.
		src.top = 1;
		src.bottom = bitmap.getHeight();
		src.left = 1;
		src.right = bitmap.getWidth();
		return src;
	}
	
	public static int getWidth(Rect rect){
		return rect.right - rect.left;
	}

	public static int getHeight(Rect rect){
		return rect.bottom - rect.top;
	}

	public static void expand(Rect srcRect, Rect expansionRect, int expansion){
		// Writes into expansionRect, which may be srcRect itself, since each edge reads only its
		// own source field.
		expansionRect.top = srcRect.top - expansion;
		expansionRect.bottom = srcRect.bottom + expansion;
		expansionRect.left = srcRect.left - expansion;
		expansionRect.right = srcRect.right + expansion;		
	}
	
	
	public static Rect expand(Rect rect, int expansion ){
		Rect result = new Rect();
		result.top = rect.top - expansion;
		result.bottom = rect.bottom + expansion;
		result.left = rect.left - expansion;
		result.right = rect.right + expansion;
		return result;
	}

	public static Rect expand(Rect rect, int xExpansion, int yExpansion ){
		Rect result = new Rect();
		result.top = rect.top - yExpansion;
		result.bottom = rect.bottom + yExpansion;
		result.left = rect.left - xExpansion;
		result.right = rect.right + xExpansion;
		return result;
	}
	
	public static void contractRect(Rect rect, int contraction){
		// Changes rect in place with no clamping; a contraction above half the width makes left
		// exceed right.
		rect.top += contraction;
		rect.bottom -= contraction;
		rect.left += contraction;
		rect.right -= contraction;
	}
	
	
	public static Rect contract(Rect rect, int contraction ){
		Rect result = new Rect();
		result.top = rect.top + contraction;
		result.bottom = rect.bottom - contraction;
		result.left = rect.left + contraction;
		result.right = rect.right - contraction;
		return result;
	}
	
	public static Rect contract(RectF rect, int contraction){
		Rect result = new Rect();
		result.top = Math.round(rect.top) + contraction;
		result.bottom = Math.round(rect.bottom) - contraction;
		result.left = Math.round(rect.left) + contraction;
		result.right = Math.round(rect.right) - contraction;
		return result;
	}
	
	public static void clone(Rect src, Rect target){
		
		if (target == null)
			target = new Rect(src);
		else {
			// Copies each edge into the caller's existing target.
			target.left = src.left;
			target.right = src.right;
			target.bottom = src.bottom;
			target.top = src.top;
		}
	}
	
	public static Point getProportionalPoint(Rect parentRect, float xProportion, float yProportion){
		
		// Offsets are rounded and added to the parent's origin: parent (100,50,300,250) at 0.25
		// and 0.5 gives (150,150).
		int x = parentRect.left + Math.round(parentRect.width() * xProportion);
		int y = parentRect.top + Math.round(parentRect.height() * yProportion);
		return new Point(x,y);
		
	}
	
	public static Rect getProportionalRect(Rect parentRect, float leftProportion, float topProportion, float rightProportion, float bottomProportion){
		
		// Each cast truncates the sum: left 100, width 200 and proportion 0.333 give 166.6, which
		// is stored as 166.
		int left  = (int) (parentRect.width() * leftProportion + parentRect.left);
		int right = (int) (parentRect.width() * rightProportion + parentRect.left);
		int top = (int) (parentRect.height() * topProportion + parentRect.top);
		int bottom = (int) (parentRect.height() * bottomProportion + parentRect.top);

		return new Rect(left, top, right, bottom);
	}
	
	
}
