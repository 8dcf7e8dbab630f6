/*
 * Summarizes one game for a listing: its id, mode, both players' ids, names and races, the turn
 * number, whose turn it is, and how old the turn, the last ping and the game were when fetched.
 * The ages arrive as millisecond counts. loadFromJSON and the Parcel constructor also wrap the
 * turn and ping ages in TimeSpan objects and keep a fetch timestamp, so getAdjustedTurnTime and
 * getAdjustedPingTime can add the time that has passed since. getGameStatusString chooses a
 * localized status string from the mode and from whether the asking player is the current-turn
 * player.
 */
package com.ixrinix.galaxywars.services.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.web.IJSONParsable;
import com.ixrinix.galaxywars.R;
import com.ixrinix.utilities.TimeSpan;

import org.json.JSONException;
import org.json.JSONObject;

public class GameListing implements Parcelable, IJSONParsable
{
	public long gameId;
	public int gameMode;
	public long currentTurnPlayer;
	public int player1Id;
	public String player1Display;
	public int player1Race;
	public int player2Id;
	public String player2Display;
	public int player2Race;
	public int turnNumber;
	
	/**
	 * These ages are as reported at fetch time. turnAge and pingAge are TimeSpans built from the
	 * first two and are set only on load.
	 */
	public long turnAgeMilliseconds;
	public long pingAgeMilliseconds;
	
	public long gameAgeMilliseconds;
	
	public TimeSpan turnAge;
	public TimeSpan pingAge;
	
	/**
	 * Local clock time, from System.currentTimeMillis, at which loadFromJSON ran. The parcel
	 * carries this value over, so elapsed time keeps counting from the original fetch.
	 */
	public long fetchTimeMilliseconds;
	



	/**
	 * Values of gameMode; getGameStatusString has strings only for the invited, active and
	 * complete modes.
	 */
	public static final int GAME_BLANK	  				= -1;
	public static final int GAME_MODE_ACTIVE 			= 1;
	public static final int GAME_MODE_COMPLETE 			= 2;
	public static final int GAME_MODE_RANDOM			= 5;
	public static final int GAME_MODE_DECLINED			= 3;
	public static final int GAME_MODE_INVITED			= 0;
	public static final int GAME_MODE_ULTIMATUM			= 7;
	
	public GameListing()
	{
		
	}
	/**
	 * Reads in writeToParcel's order, then rebuilds turnAge and pingAge from the millisecond
	 * values, because the TimeSpan objects themselves are never written.
	 */
	public GameListing(Parcel p)
	{
		this.gameId = p.readLong();
		this.gameMode = p.readInt();
		this.player1Id = p.readInt();
		this.player2Id = p.readInt();
		this.player1Display = p.readString();
		this.player2Display = p.readString();
		this.player1Race = p.readInt();
		this.player2Race = p.readInt();
		this.turnNumber = p.readInt();
		this.currentTurnPlayer = p.readLong();
		this.gameAgeMilliseconds = p.readLong();
		this.turnAgeMilliseconds = p.readLong();
		this.pingAgeMilliseconds = p.readLong();
		this.fetchTimeMilliseconds = p.readLong();
		this.turnAge = TimeSpan.FromMilliseconds(this.turnAgeMilliseconds);
		this.pingAge = TimeSpan.FromMilliseconds(this.pingAgeMilliseconds);
	}
	@Override
	public JSONObject getJSONObject() throws JSONException 
	{
		JSONObject json = null;
		try
		{
			json = new JSONObject();
			json.put("gameId",this.gameId);
			json.put("gameMode",this.gameMode);
			json.put("player1Id",this.player1Id);
			json.put("player2Id",this.player2Id);
			json.put("player1Display",this.player1Display);
			json.put("player2Display",this.player2Display);
			json.put("player1Race",this.player1Race);
			json.put("player2Race",this.player2Race);
			// The ages go out as milliseconds under the shorter keys turnAge, pingAge and gameAge.
			// fetchTimeMilliseconds is not included; loadFromJSON stamps it anew from the clock.
			json.put("turnAge",this.turnAgeMilliseconds);
			json.put("pingAge",this.pingAgeMilliseconds);
			json.put("gameAge",this.gameAgeMilliseconds);
			json.put("turn",this.turnNumber);
			json.put("currentTurnPlayerId",this.currentTurnPlayer);
		}
		catch (Exception ex)
		{
			Log.e("PlayerAccount","Error producing JSONObject",ex);
		}
		return json;
	}
	@Override
	public void loadFromJSON(JSONObject json) throws JSONException 
	{
		// A missing or mistyped key is logged, not thrown, and every field after it stays
		// unchanged, including the TimeSpans and the fetch time.
		try
		{
			
			this.gameId = json.getLong("gameId");
			this.gameMode = json.getInt("gameMode");
			this.player1Id = json.getInt("player1Id");
			this.player2Id = json.getInt("player2Id");
			this.player1Display = json.getString("player1Display");
			this.player2Display = json.getString("player2Display");
			this.player1Race = json.getInt("player1Race");
			this.player2Race = json.getInt("player2Race");
			this.turnAgeMilliseconds = json.getLong("turnAge"); 
			this.pingAgeMilliseconds = json.getLong("pingAge");
			this.gameAgeMilliseconds = json.getLong("gameAge");
			this.turnNumber = json.getInt("turn");
			this.currentTurnPlayer = json.getLong("currentTurnPlayerId");
			this.turnAge = TimeSpan.FromMilliseconds(this.turnAgeMilliseconds);
			this.pingAge = TimeSpan.FromMilliseconds(this.pingAgeMilliseconds);
			this.fetchTimeMilliseconds = System.currentTimeMillis();
		}
		catch (Exception ex)
		{
			Log.e("Member","Error loading from JSONObject",ex);	
		}
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) 
	{
		dest.writeLong(this.gameId);
		dest.writeInt(this.gameMode);
		dest.writeInt(this.player1Id);
		dest.writeInt(this.player2Id);
		dest.writeString(this.player1Display);
		dest.writeString(this.player2Display);
		dest.writeInt(this.player1Race);
		dest.writeInt(this.player2Race);
		dest.writeInt(this.turnNumber);
		dest.writeLong(this.currentTurnPlayer);
		dest.writeLong(this.gameAgeMilliseconds);
		dest.writeLong(this.turnAgeMilliseconds);
		dest.writeLong(this.pingAgeMilliseconds);
		dest.writeLong(this.fetchTimeMilliseconds);
	}
	
	public static final Parcelable.Creator<GameListing> CREATOR = new Creator<GameListing>() 
	{
	
		@Override
		public GameListing createFromParcel(Parcel in) 
		{
			return new GameListing(in);
		}
	
		@Override
		public GameListing[] newArray(int size) 
		{
			return new GameListing[size];
		}
	};

	/**
	 * Adds the wall-clock time since the fetch to the turn age seen at fetch time: a turnAge of
	 * 60,000 ms fetched 5,000 ms ago yields 65,000 ms. getAdjustedPingTime does the same for
	 * pingAge.
	 */
	public TimeSpan getAdjustedTurnTime()
	{
		return TimeSpan.Add(this.turnAge, TimeSpan.FromMilliseconds((System.currentTimeMillis() - this.fetchTimeMilliseconds)));
	}
	
	public TimeSpan getAdjustedPingTime()
	{
		return TimeSpan.Add(this.pingAge, TimeSpan.FromMilliseconds((System.currentTimeMillis() - this.fetchTimeMilliseconds)));
	}
	
	/**
	 * Returns player1Display when the id matches player 1 and player2Display otherwise, so an id
	 * matching neither player yields player 2's name.
	 */
	private String getThisPlayerDisplay(int currentPlayerId)
	{
		return this.player1Id == currentPlayerId ? this.player1Display : this.player2Display;
	}
	/**
	 * Returns player2Id when the given id is player 1's and player1Id otherwise. With player1Id 7
	 * and player2Id 9, passing 7 gives 9, and passing 9 or any other id gives 7.
	 */
	public long getOtherPlayerId(long currentPlayerId)
	{
		return this.player1Id == currentPlayerId ? this.player2Id : this.player1Id;
	}
	private String getOtherPlayerDisplay(int currentPlayerId)
	{
		return this.player1Id == currentPlayerId ? this.player2Display : this.player1Display;
	}
	/**
	 * Requires ContextManager.ctx to be set. For invited, active and complete games, whether
	 * playerId equals currentTurnPlayer chooses between that mode's two strings; for example, in a
	 * complete game a match selects pvp_won. Every other mode, including random, declined,
	 * ultimatum and blank, returns an empty string.
	 */
	public String getGameStatusString(long playerId)
	{
		String result = "";
		switch (this.gameMode)
		{
			case GAME_MODE_INVITED:
				if (playerId == this.currentTurnPlayer)
					result = ContextManager.ctx.getString(R.string.pvp_invited_you);
				else
					result = ContextManager.ctx.getString(R.string.pvp_waiting_opponent);
				break;
				
			case GAME_MODE_ACTIVE:
				if (playerId == this.currentTurnPlayer)
					result = ContextManager.ctx.getString(R.string.pvp_your_turn);
				else
					result = ContextManager.ctx.getString(R.string.pvp_waiting_opponent);
				break;
			case GAME_MODE_COMPLETE:
				if (playerId == this.currentTurnPlayer)
					result = ContextManager.ctx.getString(R.string.pvp_won);
				else
					result = ContextManager.ctx.getString(R.string.pvp_lost);
				break;
		}
		
		return result;
	}
}
