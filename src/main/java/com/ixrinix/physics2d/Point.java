package com.ixrinix.physics2d;

public class Point {
	public double x=0;
	public double y=0;
	
	public Point(){
	}
	
	public Point(double x,double y){
		this.x=x;
		this.y=y;
	}
	
	@Override
	public String toString(){
		return "("+this.x+","+this.y+")";
	}
	
	/**
	 * Returns a new point, e.g. (1,2) plus (3,4) gives (4,6).
	 */
	public static Point Add(Point p1,Point p2){
		return new Point(p1.x+p2.x,p1.y+p2.y);
	}
	
	/**
	 * Divides this point in place.
	 */
	public void Divide(double d){
		this.x=this.x/d;
		this.y=this.y/d;
	}
	
	public static boolean isIdentity(Point p){
		return p.x==0 && p.y==0;
	}
	
	/**
	 * Euclidean distance, e.g. (0,0) to (3,4) gives 5.
	 */
	public double distance(Point p){
		double dx=this.x-p.x;
		double dy=this.y-p.y;
		return Math.sqrt((dx*dx)+(dy*dy));
	}
	
	/**
	 * Map distance that the game rules use for travel, jump and scan range.
	 */
	public double trueDistance(Point p){
		return distance(p);
	}
}
