/*
 * Holds a game's state (its id, the player whose turn it is, its stars and its players) and
 * converts it to and from JSON and an Android Parcel. Stars and players are each converted by
 * their own class, so a Game's JSON nests a stars array and a players array of those objects. The
 * parcel carries the same values as the JSON, in the order gameId, currentTurnPlayerId, stars,
 * players.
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

public class Game implements Parcelable, IJSONParsable
{
	public ArrayList<GameStar> stars = new ArrayList<>();
	public ArrayList<GamePlayer> players = new ArrayList<>();
	public long gameId;
	public long currentTurnPlayerId;
	public long opponentPlayerId;

	public Game()
	{
		
	}
	/**
	 * Must read in writeToParcel's order; readTypedList fills the lists already created by the
	 * field initializers.
	 */
	public Game(Parcel p)
	{
		this();
		this.gameId = p.readLong();
		this.currentTurnPlayerId = p.readLong();
		p.readTypedList(this.stars, GameStar.CREATOR);
		p.readTypedList(this.players, GamePlayer.CREATOR);
	}

	@Override
	public JSONObject getJSONObject() throws JSONException 
	{
		JSONObject json = new JSONObject();
		
		// Any failure while building, including one thrown by a star or a player, is logged and
		// swallowed. The caller then gets the keys added before the failure rather than an
		// exception; for example, a failing player leaves gameId, currentTurnPlayerId and stars
		// but no players key.
		try
		{
			json.put("gameId", this.gameId);
			json.put("currentTurnPlayerId", this.currentTurnPlayerId);
			
			JSONArray starJSON = new JSONArray();
			for (GameStar star : this.stars)
			{
				starJSON.put(star.getJSONObject());
			}
			json.put("stars", starJSON);
			
			JSONArray playerJSON = new JSONArray();
			for (GamePlayer player : this.players)
			{
				playerJSON.put(player.getJSONObject());
			}
			json.put("players", playerJSON);
		}
		catch (Exception ex)
		{
			Log.e("Game","Error creating JSON",ex);
		}
		return json;
	}

	@Override
	public void loadFromJSON(JSONObject json) throws JSONException 
	{
		this.gameId = json.getLong("gameId");
		this.currentTurnPlayerId = json.getLong("currentTurnPlayerId");
		
		// Unlike getJSONObject, a missing key or a bad entry here is thrown to the caller. Stars
		// and players are appended to the existing lists, so loading into a new Game gives exactly
		// the arrays' contents.
		JSONArray arr = json.getJSONArray("stars");
		for (int x = 0; x < arr.length(); x++)
		{
			GameStar star = new GameStar();
			star.loadFromJSON(arr.getJSONObject(x));
			this.stars.add(star);
		}
		
		arr = json.getJSONArray("players");
		for (int x = 0; x < arr.length(); x++)
		{
			GamePlayer player = new GamePlayer();
			player.loadFromJSON(arr.getJSONObject(x));
			this.players.add(player);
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
		dest.writeLong(this.currentTurnPlayerId);
		dest.writeTypedList(this.stars);
		dest.writeTypedList(this.players);
	}
	
	public static final Parcelable.Creator<Game> CREATOR = new Creator<Game>() 
	{
	
		@Override
		public Game createFromParcel(Parcel in) 
		{
			return new Game(in);
		}
		@Override
		public Game[] newArray(int size) 
		{
			
			return new Game[size];
		}
	};
	
}
