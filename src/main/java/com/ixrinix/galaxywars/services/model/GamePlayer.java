/*
 * Holds one player's state within a game: identity and race, upgrade levels, money and research
 * points, running tallies of ships and stars, and the player's fleets. It converts to and from
 * JSON and an Android Parcel. Fleets are nested through GameFleet, which in turn nests ship groups
 * and waypoints, so a player's JSON or parcel carries the whole fleet tree. The same values travel
 * in both forms, with the fleet list placed between the level fields and the balance fields in
 * each.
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

public class GamePlayer implements Parcelable, IJSONParsable
{
	public long playerId;
	public int turnNum;
	public String playerDisplay;
	public int raceId;
	public int weaponLevel;
	public int armorLevel;
	public int scanningLevel;
	public int jumpRangeLevel;
	public int industryLevel;
	/**
	 * Filled in place by the Parcel constructor and by loadFromJSON, so it must exist before
	 * either runs; the initializer ensures that.
	 */
	public ArrayList<GameFleet> fleets = new ArrayList<>();
	public int accountBalance;
	public int researchPoints;
	public int shipsBuilt;
	public int shipsLost;
	public int shipsDestroyed;
	public int stationsBuilt;
	public int starsConquered;
	public int starsLost;

	public GamePlayer()
	{
		
	}
	/**
	 * The read order must match writeToParcel value for value, with the fleet list between
	 * industryLevel and accountBalance. Adding a field on one side only misreads every value after
	 * it.
	 */
	public GamePlayer(Parcel p)
	{
		this();
		this.playerId = p.readLong();
		this.turnNum = p.readInt();
		this.playerDisplay = p.readString();
		this.raceId = p.readInt();
		this.weaponLevel = p.readInt();
		this.armorLevel = p.readInt();
		this.scanningLevel = p.readInt();
		this.jumpRangeLevel = p.readInt();
		this.industryLevel = p.readInt();
		p.readTypedList(this.fleets, GameFleet.CREATOR);
		this.accountBalance = p.readInt();
		this.researchPoints = p.readInt();
		this.shipsBuilt = p.readInt();
		this.shipsLost = p.readInt();
		this.shipsDestroyed = p.readInt();
		this.stationsBuilt = p.readInt();
		this.starsConquered = p.readInt();
		this.starsLost = p.readInt();
	}
	

	@Override
	public JSONObject getJSONObject() throws JSONException 
	{
		JSONObject json = new JSONObject();
		// Errors are logged and the partly built object is returned, so a failure at any key
		// leaves out that key and all later ones, such as the counters that follow fleets.
		try
		{
			json.put("playerId", this.playerId);
			json.put("turnNum", this.turnNum);
			json.put("playerDisplay", this.playerDisplay);
			json.put("raceId", this.raceId);
			json.put("weaponLevel", this.weaponLevel);
			json.put("armorLevel", this.armorLevel);
			json.put("scanningLevel", this.scanningLevel);
			json.put("jumpRangeLevel", this.jumpRangeLevel);
			json.put("industryLevel",this.industryLevel);
			
			JSONArray arr = new JSONArray();
			for (GameFleet gf : this.fleets)
			{
				arr.put(gf.getJSONObject());
			}
			json.put("fleets", arr);
			json.put("accountBalance",this.accountBalance);
			json.put("researchPoints", this.researchPoints);
			json.put("shipsBuilt",this.shipsBuilt);
			json.put("shipsLost",this.shipsLost);
			json.put("shipsDestroyed",this.shipsDestroyed);
			json.put("stationsBuilt",this.stationsBuilt);
			json.put("starsConquered",this.starsConquered);
			json.put("starsLost",this.starsLost);
		}
		catch (Exception ex)
		{
			Log.e("GamePlayer","Error creating JSON",ex);
		}
		
		return json;
	}

	/**
	 * Unlike getJSONObject, a missing or mistyped key here throws JSONException; fields assigned
	 * before the failing key keep their new values.
	 */
	@Override
	public void loadFromJSON(JSONObject json) throws JSONException 
	{
		this.playerId = json.getLong("playerId");
		this.turnNum = json.getInt("turnNum");
		this.playerDisplay = json.getString("playerDisplay");
		this.raceId = json.getInt("raceId");
		this.weaponLevel = json.getInt("weaponLevel");
		this.armorLevel = json.getInt("armorLevel");
		this.scanningLevel = json.getInt("scanningLevel");
		this.jumpRangeLevel = json.getInt("jumpRangeLevel");
		this.industryLevel = json.getInt("industryLevel");
		
		// Fleets are appended to the existing list, so loading into a new player gives exactly the
		// array's fleets, in order.
		JSONArray arr = json.getJSONArray("fleets");
		for (int x = 0; x < arr.length(); x++)
		{
			GameFleet gf = new GameFleet();
			gf.loadFromJSON(arr.getJSONObject(x));
			this.fleets.add(gf);
		}
		
		this.accountBalance = json.getInt("accountBalance");
		this.researchPoints = json.getInt("researchPoints");
		this.shipsBuilt = json.getInt("shipsBuilt");
		this.shipsLost = json.getInt("shipsLost");
		this.shipsDestroyed = json.getInt("shipsDestroyed");
		this.stationsBuilt = json.getInt("stationsBuilt");
		this.starsConquered = json.getInt("starsConquered");
		this.starsLost = json.getInt("starsLost");
		
	}

	@Override
	public int describeContents() 
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// This write order defines the parcel layout that the Parcel constructor reads back;
		// writeTypedList writes each fleet through GameFleet.writeToParcel.
		dest.writeLong(this.playerId);
		dest.writeInt(this.turnNum);
		dest.writeString(this.playerDisplay);
		dest.writeInt(this.raceId);
		dest.writeInt(this.weaponLevel);
		dest.writeInt(this.armorLevel);
		dest.writeInt(this.scanningLevel);
		dest.writeInt(this.jumpRangeLevel);
		dest.writeInt(this.industryLevel);
		dest.writeTypedList(this.fleets);	
		dest.writeInt(this.accountBalance);
		dest.writeInt(this.researchPoints);
		dest.writeInt(this.shipsBuilt);
		dest.writeInt(this.shipsLost);
		dest.writeInt(this.shipsDestroyed);
		dest.writeInt(this.stationsBuilt);
		dest.writeInt(this.starsConquered);
		dest.writeInt(this.starsLost);
		
	}
	public static final Parcelable.Creator<GamePlayer> CREATOR = new Creator<GamePlayer>() 
	{
	
		@Override
		public GamePlayer createFromParcel(Parcel in) 
		{
			return new GamePlayer(in);
		}
	
		@Override
		public GamePlayer[] newArray(int size) 
		{
			return new GamePlayer[size];
		}
	};

}
