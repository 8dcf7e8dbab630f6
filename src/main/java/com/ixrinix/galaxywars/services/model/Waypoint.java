/*
 * Represents one stop of a route as a star id plus its position in the sequence. It converts to
 * and from JSON and a Parcel, and orders waypoints by ascending sequence.
 */
package com.ixrinix.galaxywars.services.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrinix.common.web.IJSONParsable;

import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class Waypoint implements Parcelable, IJSONParsable, Comparable<Waypoint>
{
	public long starId;
	public int sequence;
	
	public Waypoint()
	{
		
	}
	
	public Waypoint(long _starId, int _sequence)
	{
		starId = _starId;
		sequence = _sequence;
	}
	
	public Waypoint(Parcel _parcel)
	{
		starId = _parcel.readLong();
		sequence = _parcel.readInt();
	}
	
	// IJSONParsable implementation
	public JSONObject getJSONObject() throws JSONException
	{
		JSONObject result = new JSONObject();
		result.put("starId", starId);
		result.put("sequence", sequence);
		return result;
	}
	
	public void loadFromJSON(JSONObject _obj) throws JSONException
	{
		starId = _obj.getLong("starId");
		sequence = _obj.getInt("sequence");
	}
	
	// Parcelable implementation
	public int describeContents()
	{
		return 0;
	}
	
	public void writeToParcel(Parcel _dest, int _flags)
	{
		_dest.writeLong(starId);
		_dest.writeInt(sequence);
	}
	
	public static final Parcelable.Creator<Waypoint> CREATOR = new Parcelable.Creator<Waypoint>()
	{
		public Waypoint createFromParcel(Parcel _in)
		{
			return new Waypoint(_in);
		}

		public Waypoint[] newArray(int _size)
		{
			return new Waypoint[_size];
		}
	};
	
	/**
	 * Returns the difference of the two sequences. For sequences 2 and 5 it gives -3, so the first
	 * waypoint sorts ahead. Equal sequences give 0 whatever the starIds are.
	 */
	public static final Comparator<Waypoint> ASCENDING = new Comparator<Waypoint>()
	{
		@Override
		public int compare(Waypoint _a, Waypoint _b)
		{
			return _a.sequence - _b.sequence;
		}
	};
	
	// Comparable implementation
	public int compareTo(Waypoint _target)
	{
		// Natural ordering delegates to ASCENDING, so Collections.sort on a list of waypoints
		// gives the same order as sorting with ASCENDING.
		return ASCENDING.compare(this, _target);
	}
}
