/*
 * Wraps a list of GameListing entries, moving it through JSON under the key games and through a
 * Parcel as a typed list. Converting each entry is left to GameListing's own methods.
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

public class GetMultiplayerGameListResponse implements Parcelable, IJSONParsable
{
	public List<GameListing> games;
	
	public GetMultiplayerGameListResponse()
	{
		games = new ArrayList<GameListing>();
	}
	
	public GetMultiplayerGameListResponse(Parcel _parcel)
	{
		// Chaining to the no-argument constructor creates the list first, because readTypedList
		// fills an existing list rather than making one.
		this();
		_parcel.readTypedList(games, GameListing.CREATOR);
	}
	
	// IJSONPArsable implementation
	public JSONObject getJSONObject() throws JSONException
	{
		JSONObject result = new JSONObject();
		JSONArray jsonGames = new JSONArray();

		for (GameListing g : games)
			jsonGames.put(g.getJSONObject());

		result.put("games", jsonGames);

		return result;
	}
	
	public void loadFromJSON(JSONObject _obj) throws JSONException
	{
		JSONArray jsonGames = _obj.getJSONArray("games");

		// Entries are appended to games without clearing it, so loading twice into one instance
		// keeps both sets. An empty array leaves the list unchanged.
		for (int i = 0; i < jsonGames.length(); i++)
		{
			GameListing gl = new GameListing();
			gl.loadFromJSON(jsonGames.getJSONObject(i));
			games.add(gl);
		}
	}
	
	// Parcelable implementation
	public int describeContents()
	{
		return 0;
	}
	
	public void writeToParcel(Parcel _out, int _flags)
	{
		_out.writeTypedList(games);
	}
	
	public static final Parcelable.Creator<GetMultiplayerGameListResponse> CREATOR = new Parcelable.Creator<GetMultiplayerGameListResponse>()
	{
		public GetMultiplayerGameListResponse createFromParcel(Parcel _in)
		{
			return new GetMultiplayerGameListResponse(_in);
		}

		public GetMultiplayerGameListResponse[] newArray(int _size)
		{
			return new GetMultiplayerGameListResponse[_size];
		}
	};
}
