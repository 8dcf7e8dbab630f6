/*
 * Carries one player's surrender in one game, together with that player's GCM registration key,
 * through JSON and a Parcel. In the Parcel the order is gameId, playerId, gcmRegKey on both the
 * read and write sides.
 */
package com.ixrinix.galaxywars.services.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ixrinix.common.web.IJSONParsable;

import org.json.JSONException;
import org.json.JSONObject;

public class SurrenderRequest implements Parcelable, IJSONParsable
{
	public long gameId;
	public long playerId;
	public String gcmRegKey;
	
	public SurrenderRequest()
	{
	}
	
	public SurrenderRequest(Parcel _parcel)
	{
		gameId = _parcel.readLong();
		playerId = _parcel.readLong();
		gcmRegKey = _parcel.readString();
	}
	
	// IJSONPArsable implementation
	public JSONObject getJSONObject() throws JSONException
	{
		JSONObject result = new JSONObject();
		
		try
		{
			result.put("gameId", gameId);
			result.put("playerId", playerId);
			result.put("gcmRegKey", gcmRegKey);
		}
		catch (Exception ex)
		{
			// An error from put is logged rather than thrown, and the object is still returned
			// with the keys added so far.
			Log.e("SurrenderRequest", "Error creating JSON", ex);
		}

		return result;
	}
	
	public void loadFromJSON(JSONObject _obj) throws JSONException
	{
		// All three keys are required. A missing one throws JSONException after the earlier fields
		// are already set.
		gameId = _obj.getLong("gameId");
		playerId = _obj.getLong("playerId");
		gcmRegKey = _obj.getString("gcmRegKey");
	}
	
	// Parcelable implementation
	public int describeContents()
	{
		return 0;
	}
	
	public void writeToParcel(Parcel _out, int _flags)
	{
		_out.writeLong(gameId);
		_out.writeLong(playerId);
		_out.writeString(gcmRegKey);
	}
	
	public static final Parcelable.Creator<SurrenderRequest> CREATOR = new Parcelable.Creator<SurrenderRequest>()
	{
		public SurrenderRequest createFromParcel(Parcel _in)
		{
			return new SurrenderRequest(_in);
		}

		public SurrenderRequest[] newArray(int _size)
		{
			return new SurrenderRequest[_size];
		}
	};
}
