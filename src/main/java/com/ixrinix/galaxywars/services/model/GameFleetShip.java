/*
 * Holds one group of ships within a fleet, a ship class code and how many ships of that class, and
 * converts it to and from a two-key JSON object and a two-int Parcel.
 */
package com.ixrinix.galaxywars.services.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ixrinix.common.web.IJSONParsable;

import org.json.JSONException;
import org.json.JSONObject;

public class GameFleetShip implements Parcelable, IJSONParsable
{
	public int shipClass;
	/**
	 * Starts at 0, so a group whose JSON load fails before shipCount is read counts no ships.
	 */
	public int shipCount = 0;
	
	public GameFleetShip()
	{
		
	}
	public GameFleetShip(int shipClass, int shipCount)
	{
		this.shipClass = shipClass;
		this.shipCount = shipCount;
	}
	/**
	 * Reads shipClass, then shipCount, the same order in which writeToParcel writes them.
	 */
	public GameFleetShip(Parcel p)
	{
		this.shipClass = p.readInt();
		this.shipCount = p.readInt();
	}

	@Override
	public JSONObject getJSONObject() throws JSONException 
	{
		JSONObject json = null;
		try	
		{
			json = new JSONObject();
			json.put("shipClass", this.shipClass);
			json.put("shipCount", this.shipCount);
		}	
		catch (Exception ex)	
		{
			Log.e("GameFleetShip","Error producing JSONObject",ex);
		}
		return json;
	}

	@Override
	public void loadFromJSON(JSONObject json) throws JSONException 
	{
		// Errors are logged, not thrown. If shipCount is missing, shipClass has already been
		// updated and shipCount keeps its previous value, which is 0 on a new instance.
		try	
		{
			this.shipClass = json.getInt("shipClass");
			this.shipCount = json.getInt("shipCount");
		}	
		catch (Exception ex)	
		{
			Log.e("GameFleetShip","Error loading from JSONObject",ex);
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
		dest.writeInt(this.shipClass);
		dest.writeInt(this.shipCount);
	}
	
	public static final Parcelable.Creator<GameFleetShip> CREATOR = new Creator<GameFleetShip>() 
	{
	
		@Override
		public GameFleetShip createFromParcel(Parcel in) 
		{
			return new GameFleetShip(in);
		}
	
		@Override
		public GameFleetShip[] newArray(int size) 
		{
			return new GameFleetShip[size];
		}
	};
}
