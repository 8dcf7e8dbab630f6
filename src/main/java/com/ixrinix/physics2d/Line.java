package com.ixrinix.physics2d;

import android.graphics.Rect;
import android.graphics.RectF;

public class Line {
	public Point p1=null;
	public Point p2=null;
	
	public 	Line(){
		p1=new Point();
		p2=new Point();
	}
	
	public Line(Point p1,Point p2){
		this.p1=p1;
		this.p2=p2;
	}
	
	/**
	 * ToString
	 */
	@Override
	public String toString(){
		return this.p1.toString()+" -> "+this.p2.toString();
	}
	
	/**
	 * Get vector length
	 */
	public static double GetLength(Line v){
	 	// Euclidean length, e.g. (0,0)->(3,4) gives 5.
	 	double xlen = Math.abs(v.p1.x - v.p2.x);
		double ylen = Math.abs(v.p1.y - v.p2.y);
		return Math.sqrt( (xlen*xlen) + (ylen*ylen) );
	}
	
	/**
	 * Vector concatenation. Adds both origin and destination points.
	 */
	public static Line Add(Line v1,Line v2){
		// Sums start with start and end with end, e.g. (1,1)->(2,2) plus (0,1)->(3,0) gives
		// (1,2)->(5,2).
		Line v=new Line();
		v.p1=new Point(v1.p1.x+v2.p1.x,v1.p1.y+v2.p1.y);
		v.p2=new Point(v1.p2.x+v2.p2.x,v1.p2.y+v2.p2.y);
		return v;
	}
	
	/**
	 * Returns the vector difference for the Line v.
	 */
	public static Point GetMagnitude(Line v){
		// Direction as p2 minus p1, e.g. (1,1)->(4,5) gives (3,4).
		Point p=new Point();
		p.x=v.p2.x - v.p1.x;
		p.y=v.p2.y - v.p1.y;
		return p;
	}
	
	/**
	 * Returns a vector as if started from origin, handles negative numbers!
	 */
	public static Point GetIdentity(Line v){
		//origin is taken as the point with the lowest x
		if(Point.isIdentity(v.p1)) {return new Point(v.p2.x, v.p2.y);}
		else if(Point.isIdentity(v.p2)) {return new Point(v.p1.x, v.p1.y);}
		else if(v.p2.x>v.p1.x) {return new Point(v.p2.x - v.p1.x , v.p2.y - v.p1.y);}
		else  {return new Point(v.p1.x - v.p2.x , v.p1.y - v.p2.y);}
	}
	
	/**
	 * Get 90deg perpendicular line at origin of vector
	 */
	public static Line GetPerpendicular(Line v){
		//get vector identity
		Point id=GetIdentity(v);
		Line perp=new Line();
		perp.p1=new Point(0.0,0.0);
		// Rotates the direction 90 degrees as (-y, x), e.g. (3,4) becomes (-4,3).
		perp.p2=new Point(-id.y,id.x);
		// Then anchors the rotated vector at v.p1.
		return ChangeBase(perp, v.p1);
	}
	
	public static Line[] fromRect(Rect rect){
		// Edges in order top, right, bottom, left. Bottom and left run from left/top, so the edges
		// do not chain head to tail.
		Line[] lines={
			new Line(new Point(rect.left,rect.top),new Point(rect.right,rect.top)),
			new Line(new Point(rect.right,rect.top),new Point(rect.right,rect.bottom)),
			new Line(new Point(rect.left,rect.bottom),new Point(rect.right,rect.bottom)),
			new Line(new Point(rect.left,rect.top),new Point(rect.left,rect.bottom))
		};
		return lines;
	}
	public static Line[] fromRectF(RectF rect){
		Line[] lines={
			new Line(new Point(rect.left,rect.top),new Point(rect.right,rect.top)),
			new Line(new Point(rect.right,rect.top),new Point(rect.right,rect.bottom)),
			new Line(new Point(rect.left,rect.bottom),new Point(rect.right,rect.bottom)),
			new Line(new Point(rect.left,rect.top),new Point(rect.left,rect.bottom))
		};
		return lines;
	}
	
	
	/**
	 * This function returns same vector but with different base,
	 * we will move it from its origin to the new source target.
	 * 
	 * @param {Line} sourceVector
	 * @param {Point} newSource
	 */
	public static Line ChangeBase(Line sourceVector,Point newSource){
		Line result=new Line();
		// The result shares the newSource object rather than copying it. Length and direction stay
		// those of sourceVector.
		result.p1=newSource;
		Point magn=GetMagnitude(sourceVector);
		result.p2=Point.Add(result.p1, magn);
		return result;
	}

	
	/**
	 * Normalize a vector (become a unit vector).
	 */
	public static Line Normalize(Line v){
		// Keeps v.p1 as start and adds the direction over full length, e.g. (1,1)->(4,5) gives
		// (1,1)->(1.6,1.8).
		Line result=new Line();
		result.p1=v.p1;
		Point identity=GetIdentity(v);
		double len=GetLength(v);
		identity.Divide(len);
		result.p2=Point.Add(result.p1, identity);
		return result;
	}
	
	public static RectF getBoundingRectF(Line l){
		// Orders the ends so top <= bottom and left <= right, whichever way the line runs.
		RectF bound=new RectF();
		if(l.p1.y<l.p2.y){
			bound.top=(float)l.p1.y;
			bound.bottom=(float)l.p2.y;
		}
		else{
			bound.top=(float)l.p2.y;
			bound.bottom=(float)l.p1.y;
		}
		if(l.p1.x<l.p2.x){
			bound.left=(float)l.p1.x;
			bound.right=(float)l.p2.x;
		}
		else{
			bound.left=(float)l.p2.x;
			bound.right=(float)l.p1.x;
		}
		return bound;
	}
	
	public static Point getLineIntersection(Line L1,Line L2){
		double denominator, a, b, numerator1, numerator2;
		double result_x,result_y;

		// Cross product of both directions. Zero means parallel or collinear, which gives null.
		denominator  = ((L2.p2.y - L2.p1.y) * (L1.p2.x - L1.p1.x)) - ((L2.p2.x - L2.p1.x) * (L1.p2.y - L1.p1.y));
		numerator1 = ((L2.p2.x - L2.p1.x) * (L1.p1.y - L2.p1.y)) - ((L2.p2.y - L2.p1.y) * (L1.p1.x - L2.p1.x));
		numerator2 = ((L1.p2.x - L1.p1.x) * (L1.p1.y - L2.p1.y)) - ((L1.p2.y - L1.p1.y) * (L1.p1.x - L2.p1.x));
		if (denominator == 0) return null;
		// a is the position along L1 and b along L2. E.g. (0,0)->(2,2) with (0,2)->(2,0):
		// denominator -8, a = b = 0.5, meeting at (1,1).
		a = numerator1 / denominator;
		b = numerator2 / denominator;

		// if we cast these lines infinitely in both directions, they intersect here:
		result_x = L1.p1.x + (a * (L1.p2.x - L1.p1.x));
		result_y = L1.p1.y + (a * (L1.p2.y - L1.p1.y));
		//both segments intersect only if a and b lie within [0,1]
		if (a >= 0 && a <= 1 && b >= 0 && b <= 1) {
			Point p= new Point();
			p.x=result_x;
			p.y=result_y;
		    return p;
		}
		else{
			return null;
		}
	}
	
	public static double getDistance(Line l,Point p){
		// Distance to the infinite line through l, not the segment. den is the squared length,
		// e.g. (0,0)->(4,0) and point (1,3): 12/4 = 3.
		double num = (l.p2.x - l.p1.x) * (l.p1.y - p.y) - (l.p1.x - p.x) * (l.p2.y - l.p1.y);
		double den = Math.abs( ((l.p2.x - l.p1.x) * (l.p2.x - l.p1.x)) + ((l.p2.y - l.p1.y) *(l.p2.y - l.p1.y)) );
		// A zero-length line falls back to the distance from p1.
		if(den==0){
			return p.distance(l.p1);
		}
		else{
			return Math.abs(num)/Math.sqrt(den);			
		}
	}
	
	public static double getSlope(Point p1,Point p2){
		// Double division: a vertical pair gives infinity, or NaN when both points coincide, never
		// an exception.
		return (p2.y-p1.y)/(p2.x-p1.x);
	}
	
	public static boolean isVertical(Point p1,Point p2){
		return isVertical(new Line(p1,p2));
	}

	public static boolean isHorizontal(Point p1,Point p2){
		return isHorizontal(new Line(p1,p2));
	}
	
	public static boolean isVertical(Line l){
		// Exact comparison. Double.compare treats 0.0 and -0.0 as different and NaN as equal to
		// NaN.
		int res=Double.compare(l.p1.x, l.p2.x);
		return res==0;
	}
	
	public static boolean isHorizontal(Line l){
		return Double.compare(l.p1.y, l.p2.y) == 0;
	}
}
