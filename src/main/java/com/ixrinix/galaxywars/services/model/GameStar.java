/*
 * Holds one star's state (identifiers, owner, four upgrade levels, grid position, size and class)
 * and converts it to and from both a JSONObject and an Android Parcel. The JSON form uses one key
 * per field, named after the field. The Parcel form relies only on position, so the Parcel
 * constructor and writeToParcel must visit the fields in the same order.
 */
package com.ixrinix.galaxywars.services.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ixrinix.common.web.IJSONParsable;

import org.json.JSONException;
import org.json.JSONObject;

public class GameStar implements Parcelable, IJSONParsable
{
	public long starId;
	public String starName;
	public long playerControlId;
	public int industryLevel;
	public int scienceLevel;
	public int starportLevel;
	public int defenseLevel;
	public int x;
	public int y;
	public int starSize;
	public int starClass;

	public GameStar()
	{
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them: a long, a string, a long, then
	 * eight ints. Adding or reordering a field on one side only shifts every later value into the
	 * wrong field.
	 */
	public GameStar(Parcel _parcel)
	{
		starId = _parcel.readLong();
		starName = _parcel.readString();
		playerControlId = _parcel.readLong();
		industryLevel = _parcel.readInt();
		scienceLevel = _parcel.readInt();
		starportLevel = _parcel.readInt();
		defenseLevel = _parcel.readInt();
		x = _parcel.readInt();
		y = _parcel.readInt();
		starSize = _parcel.readInt();
		starClass = _parcel.readInt();
	}

	// IJSONParsable implementation
	@Override
	public JSONObject getJSONObject() throws JSONException
	{
		JSONObject result = new JSONObject();
		try
		{
			result.put("starId", starId);
			result.put("starName", starName);
			result.put("playerControlId", playerControlId);
			result.put("industryLevel", industryLevel);
			result.put("scienceLevel", scienceLevel);
			result.put("starportLevel", starportLevel);
			result.put("defenseLevel", defenseLevel);
			result.put("x", x);
			result.put("y", y);
			result.put("starSize", starSize);
			result.put("starClass", starClass);
		}
		catch (Exception ex)
		{
			// A failed put is only logged. The caller gets back the object with whatever keys were
			// added before the failure, not an exception.
			Log.e("GameStar", "Error creating JSON", ex);
		}

		return result;
	}

	@Override
	public void loadFromJSON(JSONObject _obj) throws JSONException
	{
		// Every key is required. A missing or non-numeric value throws JSONException, and the
		// fields read before it have already been overwritten.
		starId = _obj.getLong("starId");
		starName = _obj.getString("starName");
		playerControlId = _obj.getLong("playerControlId");
		industryLevel = _obj.getInt("industryLevel");
		scienceLevel = _obj.getInt("scienceLevel");
		starportLevel = _obj.getInt("starportLevel");
		defenseLevel = _obj.getInt("defenseLevel");
		x = _obj.getInt("x");
		y = _obj.getInt("y");
		starSize = _obj.getInt("starSize");
		starClass = _obj.getInt("starClass");
	}

	// Parcelable implementation
	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel _dest, int _flags)
	{
		_dest.writeLong(starId);
		_dest.writeString(starName);
		_dest.writeLong(playerControlId);
		_dest.writeInt(industryLevel);
		_dest.writeInt(scienceLevel);
		_dest.writeInt(starportLevel);
		_dest.writeInt(defenseLevel);
		_dest.writeInt(x);
		_dest.writeInt(y);
		_dest.writeInt(starSize);
		_dest.writeInt(starClass);
	}

	public static final Parcelable.Creator<GameStar> CREATOR = new Parcelable.Creator<GameStar>()
	{
		public GameStar createFromParcel(Parcel _in)
		{
			return new GameStar(_in);
		}

		public GameStar[] newArray(int _size)
		{
			return new GameStar[_size];
		}
	};
}
