/*
 * Carries a game creation request (a game id, the requesting player's id, a status code and a list
 * of players) in two interchangeable forms: a JSON object built and read key by key, and an
 * Android Parcel written and read in one fixed order. Each nested GamePlayer is converted through
 * its own getJSONObject, loadFromJSON, writeToParcel and CREATOR, so the shape of a request
 * follows GamePlayer's shape.
 */
package com.ixrinix.galaxywars.services.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrinix.common.web.IJSONParsable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateGameRequest implements Parcelable, IJSONParsable
{
	public long gameId;
	public long requestPlayerId;
	public int gameStatus;
	public List<GamePlayer> players = new ArrayList<>();
	
	public CreateGameRequest()
	{
		
	}
	/**
	 * Reads in exactly the order writeToParcel writes: two longs, an int, then the typed player
	 * list. Changing the order on one side only shifts every later value; readTypedList fills the
	 * list the field initializer already created.
	 */
	public CreateGameRequest(Parcel p)
	{
		this();
		this.gameId = p.readLong();
		this.requestPlayerId = p.readLong();
		this.gameStatus = p.readInt();
		p.readTypedList(this.players, GamePlayer.CREATOR);
	}
    @Override
	public JSONObject getJSONObject() throws JSONException 
	{
		JSONObject json = new JSONObject();
		
		json.put("gameId", this.gameId);
		json.put("requestPlayerId",this.requestPlayerId);
		json.put("gameStatus", this.gameStatus);
		JSONArray arr = new JSONArray();
		for (GamePlayer gp : this.players)
		{
			arr.put(gp.getJSONObject());
		}
		json.put("players",arr);
		
		return json;
	}
    @Override
	public void loadFromJSON(JSONObject json) throws JSONException 
	{
		this.gameId = json.getLong("gameId");
		this.requestPlayerId = json.getLong("requestPlayerId");
		this.gameStatus = json.getInt("gameStatus");
		
		// Players are appended to the current list, so a freshly constructed request ends up with
		// exactly the array's entries, in array order; a missing key or non-object entry throws
		// JSONException.
		JSONArray arr = json.getJSONArray("players");
		for (int x = 0; x < arr.length(); x++)
		{
			GamePlayer gp = new GamePlayer();
			gp.loadFromJSON(arr.getJSONObject(x));
			this.players.add(gp);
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
		dest.writeLong(this.gameId);
		dest.writeLong(this.requestPlayerId);
		dest.writeInt(this.gameStatus);
		dest.writeTypedList(this.players);
	}
	public static final Parcelable.Creator<CreateGameRequest> CREATOR = new Creator<CreateGameRequest>() 
	{
		@Override
		public CreateGameRequest createFromParcel(Parcel in) 
		{
			return new CreateGameRequest(in);
		}
		@Override
		public CreateGameRequest[] newArray(int size) 
		{
			return new CreateGameRequest[size];
		}
	};

}
