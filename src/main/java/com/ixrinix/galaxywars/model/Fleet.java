/*
 * Models one side's fleet: ships keyed by ship id, a current star, and a queue of waypoint stars
 * visited front to back. addShip, removeShip, attack and disband keep a running strength total in
 * step with the ships. advanceTurn moves the fleet one stop per turn, the draw methods render the
 * remaining route from the current location, and toString and loadFromString convert the fleet to
 * comma-separated records ending in "@".
 */
package com.ixrinix.galaxywars.model;

import android.graphics.Canvas;
import android.util.SparseArray;

import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.common.PaintManager;
import com.ixrinix.physics2d.Point;

import java.util.ArrayList;

public class Fleet {
	public int id =0;
	public int sovereignty = Sovereignty.PLAYER_1;
	public Star location = null, destination=null;
	/**
	 * Star ids kept beside location and destination; loadFromString sets only these ids and leaves
	 * the Star fields untouched.
	 */
	public long locStarId = 0, destStarId=1;
	
	public SparseArray<Ship> ships = new SparseArray<Ship>();
	public ArrayList<Star> wayPoints = new ArrayList<Star>();
	public ArrayList<Integer> wayPointStarIds;
	

	public Fleet() {
		super();
	}
	public Fleet(int sovereignty, Ship ship){
		super();
		this.sovereignty = sovereignty;
		addShip(ship);
	}
	public Fleet(int sovereignty, Ship ship, Star loc) {
		super();
		this.sovereignty = sovereignty;
		this.location = loc;
		addShip(ship);
	} 
	
	public String headerString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("Type");
		sb.append(",");
		sb.append("Version");
		sb.append(",");
		sb.append("Id");
		sb.append(",");
		sb.append("Sovereignty");
		sb.append(",");
		sb.append("locationStarId");
		sb.append(",");
		sb.append("destinationStarId");
		sb.append(",");
		sb.append("@");
		// waypoints  (format record delimiter wpid)
		sb.append("wayPoint");
		sb.append(",");
		sb.append("wayPointStarId");
		sb.append(",");
		sb.append("@");
		return sb.toString();
	}
	
	public String toString(){
		final StringBuilder sb = new StringBuilder();
		sb.append("FLEET"); // F
		sb.append(",");
		sb.append("1"); // version
		sb.append(",");
		sb.append(Integer.toString(id));
		sb.append(",");
		sb.append(Integer.toString(sovereignty));
		sb.append(",");
		
		if(location==null)
			sb.append("-1");
		else
			sb.append(Long.toString(location.starId));
		sb.append(",");
		
		if(destination==null)
			sb.append("-1");
		else
			sb.append(Long.toString(destination.starId));
		sb.append(",");
		sb.append("@");

		// waypoints  (format record delimiter wpid)
		if(wayPoints!=null){
			for (Star w : wayPoints) {
				sb.append("WAYPOINT");
				sb.append(",");
				sb.append(Long.toString(w.starId));
				sb.append(",");
				sb.append("@");
			}
		}
		
		// ships
		for (int i = 0; i < ships.size(); i++) {
			sb.append(ships.get(ships.keyAt(i)).toString());
		}
		return sb.toString();
	}
	/**
	 * Reads one FLEET record: field 1 is the version, fields 2 to 5 the id, sovereignty and both
	 * star ids, so "-1" gives id -1. Fewer than six fields throws ArrayIndexOutOfBoundsException;
	 * non-numeric text throws NumberFormatException.
	 */
	public void loadFromString(String record){
		String rec[] = record.split(",");
		totalShipStrength = 0;
		shipCount = 0;
		
		int mapVersion = Integer.parseInt(rec[1]);
		id = Integer.parseInt(rec[2]);
		sovereignty = Integer.parseInt(rec[3]);
		locStarId = Integer.parseInt(rec[4]);
		destStarId = Integer.parseInt(rec[5]);
	}
	
	/**
	 * The first waypoint becomes the location and leaves the queue; with no waypoints the fleet
	 * stays where it is.
	 */
	public void advanceTurn(){
		if(wayPoints.size()>0){
			location = wayPoints.get(0);
			this.locStarId = location.starId;
			wayPoints.remove(0);
		}
	}
	/**
	 * Strict comparison keeps the first ship in ascending key order on ties; an empty fleet
	 * returns null.
	 */
	public Ship getSmallestShip(){
		Ship target = null;
	    for (int i = 0; i < ships.size(); i++) {
	    	Ship s = ships.get(ships.keyAt(i));
			if(target==null || s.getShipCountSize() < target.getShipCountSize())
				target = s;
		}
		return target;
	}
	
	public Ship getLargestShip(){
		Ship target = null;
	    for (int i = 0; i < ships.size(); i++) {
	    	Ship s = ships.get(ships.keyAt(i));
			if(target==null || target.getShipCountSize() < s.getShipCountSize())
				target = s;
		}
		return target;
	}
	/**
	 * Sum of getShipCountSize taken as each ship was added; lowered by removeShip and zeroed by
	 * disband and loadFromString.
	 */
	int totalShipStrength = 0;
	int shipCount = 0;
	
	public void addShip(Ship ship){
		if(ship != null){
			totalShipStrength += ship.getShipCountSize();
			ships.put(ship.id, ship);
			shipCount++;
		}
	}
	
	/**
	 * Unknown ids are ignored; the size is read while the ship is still in the map.
	 */
	public void removeShip(int shipId){
		if(ships.get(shipId)!=null){
			totalShipStrength -= ships.get(shipId).getShipCountSize();
			ships.remove(shipId);
			shipCount--;
		}
	}
	
	public int getTotalShipStrength(){
		return totalShipStrength;
	}
	
	public int getShipCount(){
		return ships.size();
	}

	public int getCountOfShipClass(int shipClass){
		int result = 0;
		for (int i = 0; i < ships.size(); i++) {
	    	Ship s = ships.get(ships.keyAt(i));
	    	if(s.getShipClass() == shipClass)
	    		result++;
		}
		return result;
	}
	
	public void addWaypoint(Star s){
		wayPoints.add(s);
	}
	
	public int getWaypointCount(){
		return wayPoints.size();
	}
	
	/**
	 * Removes only the most recently added stop, undoing one addWaypoint.
	 */
	public void clearWaypoint(){
		if(wayPoints.size()>0)
			wayPoints.remove(wayPoints.size()-1);
	}
	
	public void clearAllWaypoints(){
		wayPoints.clear();
	}
	
	public boolean containsShipClass(int shipClass){
		boolean result = false;
		for (int i = 0; i < ships.size(); i++) {
	    	Ship s = ships.get(ships.keyAt(i));
	    	if(s.getShipClass() == shipClass){
	    		result = true;
	    		break;
	    	}
		}
		return result;
	}
	
	/**
	 * Requires location to be set whenever waypoints exist. Each visible leg is drawn twice: a
	 * translucent white background line, then the route line on top.
	 */
	public void drawActiveWaypoints(Canvas c){
		Point start = null;
		if(wayPoints != null && wayPoints.size() != 0){
			start = location.viewPoint;
			for (Star s : wayPoints) {
				// Player routes (PLAYER_1) are always drawn. Others are drawn only to stops
				// inside player scan range, but the chain still advances past hidden stops.
				if(sovereignty == Sovereignty.PLAYER_1 || s.isInPlayerScanRange){
					c.drawLine((float)start.x,(float)start.y, (int)s.viewPoint.x, (int)s.viewPoint.y, PaintManager.whiteAlpha); // background
					c.drawLine((float)start.x,(float)start.y, (int)s.viewPoint.x, (int)s.viewPoint.y, PaintManager.wayLine);
				}
				start=s.viewPoint;
			}
		}
	}
	
	/**
	 * Like drawActiveWaypoints but with one white line; in multiplayer mode legs of other
	 * sovereignties are never drawn, even inside scan range.
	 */
	public void drawWayPoints(Canvas c){
		Point start = null;
		if(wayPoints != null && wayPoints.size() != 0){
			start = location.viewPoint;
			for (Star s : wayPoints) {
				// In multiplayer only PLAYER_1 routes are drawn.
				if(SettingsManager.gameStartParms!=null 
						&& SettingsManager.gameStartParms.gameMode == GameMode.Multiplayer ){
					if(sovereignty == Sovereignty.PLAYER_1) c.drawLine((float)start.x,(float)start.y, (int)s.viewPoint.x, (int)s.viewPoint.y, PaintManager.whiteAlpha);
				}else{
					// let computer draw waypoints like player but not in enemy scan range
					if(sovereignty==Sovereignty.PLAYER_1 || s.isInPlayerScanRange)
						c.drawLine((float)start.x,(float)start.y, (int)s.viewPoint.x, (int)s.viewPoint.y, PaintManager.whiteAlpha);
				}
				start=s.viewPoint;
			}
		}
	}
	
	public int getTotalTravelTime(Player p){
		Star start = location;
		int turns = 0;
		for (Star s : wayPoints) {
			double dist = start.location.trueDistance(s.location);
			int leg = (int)Math.ceil(dist / p.lightYearDistance);
			turns+=leg;
			start = s;
		}
		return wayPoints.size();
	}
	
	/**
	 * Last queued stop, or null for an empty queue; the name variant returns "" instead.
	 */
	public Star getFinalWaypointDestination(){
		Star dest = null;
		if(wayPoints.size()>0)
			dest = wayPoints.get(wayPoints.size()-1);
		return dest;
	}

	public String getFinalWaypointDestinationName(){
		Star dest = null;
		if(wayPoints.size()>0)
			dest = wayPoints.get(wayPoints.size()-1);
		String result = "";
		if(dest!=null)
			result = dest.name;
		return result;
	}
	
	/**
	 * Drops every ship and zeroes the totals; location and waypoints are kept.
	 */
	public void disband(){
		this.ships.clear();
		this.shipCount = 0;
		this.totalShipStrength = 0;
	}
	
	/**
	 * Smallest count size wins, ties go to lower HP. Example: sizes 3 (HP 10), 3 (HP 4) and 5 pick
	 * the size-3 ship with HP 4.
	 */
	private Ship getTargetShip(){
		Ship target = null;
	    for (int i = 0; i < ships.size(); i++) {
	    	Ship s = ships.get(ships.keyAt(i));
			if(target==null || s.getShipCountSize() < target.getShipCountSize() || (s.getShipCountSize()==target.getShipCountSize() && s.getHP() < target.getHP()))
				target = s;
		}
		return target;
	}
	
	/**
	 * Fires on the ship chosen by getTargetShip; at zero HP or below, the player's loseShip is
	 * called and the ship leaves the fleet. Returns true only for a kill, false for an empty
	 * fleet.
	 */
	public boolean attack(int weaponFire, Player owner){
		boolean destroyed = false;
		Ship target = getTargetShip();
		if(target!=null){
			target.attack(weaponFire, owner);
			if(target.getHP()<= 0){
				owner.loseShip(target);
				this.removeShip(target.id);
				destroyed = true;
			}
		}
		return destroyed;
	}
}
