/*
 * Carries an ultimatum from one player to a target player within a game, plus the sender's GCM
 * registration key, through JSON and a Parcel. It has the same three leading fields as the
 * surrender request, with targetPlayerId added last in every format.
 */
package com.ixrinix.galaxywars.services.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ixrinix.common.web.IJSONParsable;

import org.json.JSONException;
import org.json.JSONObject;

public class UltimatumRequest implements Parcelable, IJSONParsable
{
	public long gameId;
	public long playerId;
	public String gcmRegKey;
	public long targetPlayerId;
	
	public UltimatumRequest()
	{
	}
	
	public UltimatumRequest(Parcel _parcel)
	{
		// The read order of long, long, string, long must mirror writeToParcel exactly. Note that
		// targetPlayerId comes after the string, not alongside the other ids.
		gameId = _parcel.readLong();
		playerId = _parcel.readLong();
		gcmRegKey = _parcel.readString();
		targetPlayerId = _parcel.readLong();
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
			result.put("targetPlayerId", targetPlayerId);
		}
		catch (Exception ex)
		{
			// Put failures are logged, and the partly filled object is returned instead of an
			// exception being thrown.
			Log.e("SurrenderRequest", "Error creating JSON", ex);
		}

		return result;
	}
	
	public void loadFromJSON(JSONObject _obj) throws JSONException
	{
		// Every key is required, including targetPlayerId; a missing one throws JSONException.
		gameId = _obj.getLong("gameId");
		playerId = _obj.getLong("playerId");
		gcmRegKey = _obj.getString("gcmRegKey");
		targetPlayerId = _obj.getLong("targetPlayerId");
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
		_out.writeLong(targetPlayerId);
	}
	
	public static final Parcelable.Creator<UltimatumRequest> CREATOR = new Parcelable.Creator<UltimatumRequest>()
	{
		public UltimatumRequest createFromParcel(Parcel _in)
		{
			return new UltimatumRequest(_in);
		}

		public UltimatumRequest[] newArray(int _size)
		{
			return new UltimatumRequest[_size];
		}
	};
}
