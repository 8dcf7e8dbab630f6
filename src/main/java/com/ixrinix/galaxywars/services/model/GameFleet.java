/*
 * Describes a fleet, identified by a fleet id and a star id, as a list of ship groups (class and
 * count) plus a list of waypoints, and converts it to and from JSON and a Parcel. Ships and
 * waypoints are converted by GameFleetShip and Waypoint and nested as the arrays ships and
 * waypoints, in that order in both forms.
 */
package com.ixrinix.galaxywars.services.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ixrinix.common.web.IJSONParsable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameFleet implements Parcelable, IJSONParsable
{
	public long starId;
	public int fleetId;
	public ArrayList<GameFleetShip> ships = new ArrayList<>();
	public ArrayList<Waypoint> waypoints = new ArrayList<>();
	
	public GameFleet()
	{
		
	}
	/**
	 * Parcel order is fleetId, then starId, the reverse of the field declarations, matching
	 * writeToParcel; ships are read before waypoints.
	 */
	public GameFleet(Parcel p)
	{
		this();
		this.fleetId = p.readInt();
		this.starId = p.readLong();
		p.readTypedList(this.ships, GameFleetShip.CREATOR);
		p.readTypedList(this.waypoints, Waypoint.CREATOR);
	}

	@Override
	public JSONObject getJSONObject() throws JSONException 
	{
		JSONObject json = new JSONObject();
		
		// Errors while building are logged rather than thrown. If a waypoint fails, for example,
		// the returned object still has fleetId, starId and ships but no waypoints key.
		try
		{
			json.put("fleetId", this.fleetId);
			json.put("starId",this.starId);
			
			JSONArray arr = new JSONArray();
			for (GameFleetShip ship : this.ships)
			{
				arr.put(ship.getJSONObject());
			}
			json.put("ships", arr);
			
			JSONArray wparr = new JSONArray();
			for (Waypoint w : this.waypoints)
			{
				wparr.put(w.getJSONObject());
			}
			json.put("waypoints", wparr);
		}
		catch (Exception ex)
		{
			Log.e("GameFleet","Error creating JSON",ex);
		}
		return json;
	}

	@Override
	public void loadFromJSON(JSONObject json) throws JSONException 
	{
		this.fleetId = json.getInt("fleetId");
		this.starId = json.getInt("starId");
		
		// Entries are appended to the existing lists, ships before waypoints; a missing array key
		// or a non-object entry throws JSONException to the caller.
		JSONArray arr = json.getJSONArray("ships");
		for (int x = 0; x < arr.length(); x++)
		{
			GameFleetShip ship = new GameFleetShip();
			ship.loadFromJSON(arr.getJSONObject(x));
			this.ships.add(ship);
		}
		
		arr = json.getJSONArray("waypoints");
		for (int x = 0; x < arr.length(); x++)
		{
			Waypoint w = new Waypoint();
			w.loadFromJSON(arr.getJSONObject(x));
			this.waypoints.add(w);
		}
	}
	@Override
	public int describeContents() 
	{
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeInt(this.fleetId);
		dest.writeLong(this.starId);
		dest.writeTypedList(this.ships);
		dest.writeTypedList(this.waypoints);
	}
	public static final Parcelable.Creator<GameFleet> CREATOR = new Creator<GameFleet>() 
	{
	
		@Override
		public GameFleet createFromParcel(Parcel in) 
		{
			return new GameFleet(in);
		}
	
		@Override
		public GameFleet[] newArray(int size) 
		{
			return new GameFleet[size];
		}
	};

}
