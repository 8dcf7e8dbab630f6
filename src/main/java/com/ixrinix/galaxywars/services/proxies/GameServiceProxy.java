/*
 * Wraps the game endpoints the way AccountServiceProxy wraps the account ones. Each method tags a
 * new Bundle with its WebServices id and calls JSONServiceHelper, using getJSON with ids in the
 * query string or postJSON with a model's JSON. It then loads the reply into a model and stores it
 * as a Parcelable. Only getGame and endTurn return a Game; every other method returns a
 * GetMultiplayerGameListResponse under the shared key "getMultiplayerGameListResponse", so a
 * receiver must check the "webservice" id to know which call produced it. Failures are logged and
 * rethrown to BackgroundService.
 */
package com.ixrinix.galaxywars.services.proxies;

import android.os.Bundle;
import android.util.Log;

import com.ixrinix.common.web.JSONServiceHelper;
import com.ixrinix.galaxywars.services.model.CreateGameRequest;
import com.ixrinix.galaxywars.services.model.Game;
import com.ixrinix.galaxywars.services.model.GetMultiplayerGameListResponse;
import com.ixrinix.galaxywars.services.model.SurrenderRequest;
import com.ixrinix.galaxywars.services.model.UltimatumRequest;

import org.json.JSONObject;

public class GameServiceProxy {
	/**
	 * The id goes straight into the query, and the reply is loaded into a new Game under
	 * "getGameResponse".
	 */
	public Bundle getGame(long gameId) throws Exception
	{
		Bundle b = new Bundle();
		b.putInt("webservice", WebServices.GET_GAME);
		
		try {
			JSONServiceHelper jsonGet = new JSONServiceHelper();
			JSONObject jsonResponse = jsonGet.getJSON("https://gw-services.example/GWServices/GameService.svc/get?id=" + Long.toString(gameId));
			Game game = new Game();
			game.loadFromJSON(jsonResponse);
	        b.putParcelable("getGameResponse", game);
		}
		catch (Exception ex) {
			Log.e("JSONSample", "Error getting game", ex);
			throw ex;
		}
	
		return b;
	}
	
	/**
	 * Sends only the game id, unlike the other invite and notice calls, which also send a player
	 * id.
	 */
	public Bundle declineInvite(long gameId) throws Exception
	{
		Bundle b = new Bundle();
		b.putInt("webservice", WebServices.DECLINE_INVITE);
		
		try {
			JSONServiceHelper jsonGet = new JSONServiceHelper();
			JSONObject jsonResponse = jsonGet.getJSON("https://gw-services.example/GWServices/GameService.svc/decline?id=" + Long.toString(gameId));
			// The reply is parsed as a GetMultiplayerGameListResponse, the same type
			// getMultiplayerGameList returns.
			GetMultiplayerGameListResponse response = new GetMultiplayerGameListResponse();
	        response.loadFromJSON(jsonResponse);
	        b.putParcelable("getMultiplayerGameListResponse", response);
		}
		catch (Exception ex) {
			Log.e("JSONSample", "Error getting game", ex);
			throw ex;
		}
	
		return b;
	}	
	
	/**
	 * The query has the form game=...&player=..., so gameId 7 and playerId 3 give
	 * ping?game=7&player=3. removeNotice, leaveQueue and retractGameInvite build their queries the
	 * same way.
	 */
	public Bundle pingOpponent(long gameId, long playerId) throws Exception
	{
		Bundle b = new Bundle();
		b.putInt("webservice", WebServices.PING_OPPONENT);
		
		try {
			JSONServiceHelper jsonGet = new JSONServiceHelper();
			JSONObject jsonResponse = jsonGet.getJSON("https://gw-services.example/GWServices/GameService.svc/ping?game=" + Long.toString(gameId) + "&player=" + Long.toString(playerId));
			GetMultiplayerGameListResponse response = new GetMultiplayerGameListResponse();
	        response.loadFromJSON(jsonResponse);
	        b.putParcelable("getMultiplayerGameListResponse", response);
		}
		catch (Exception ex) {
			Log.e("JSONSample", "Error getting game", ex);
			throw ex;
		}
	
		return b;
	}	
	
	public Bundle removeNotice(long gameId, long playerId) throws Exception
	{
		Bundle b = new Bundle();
		b.putInt("webservice", WebServices.REMOVE_NOTICE);
		
		try {
			JSONServiceHelper jsonGet = new JSONServiceHelper();
			JSONObject jsonResponse = jsonGet.getJSON("https://gw-services.example/GWServices/GameService.svc/remove?game=" + Long.toString(gameId) + "&player=" + Long.toString(playerId));
			GetMultiplayerGameListResponse response = new GetMultiplayerGameListResponse();
	        response.loadFromJSON(jsonResponse);
	        b.putParcelable("getMultiplayerGameListResponse", response);
		}
		catch (Exception ex) {
			Log.e("JSONSample", "Error getting game", ex);
			throw ex;
		}
	
		return b;
	}	
	
	public Bundle leaveQueue(long gameId, long playerId) throws Exception
	{
		Bundle b = new Bundle();
		b.putInt("webservice", WebServices.LEAVE_QUEUE);
		
		try {
			JSONServiceHelper jsonGet = new JSONServiceHelper();
			JSONObject jsonResponse = jsonGet.getJSON("https://gw-services.example/GWServices/GameService.svc/leavequeue?game=" + Long.toString(gameId) + "&player=" + Long.toString(playerId));
			GetMultiplayerGameListResponse response = new GetMultiplayerGameListResponse();
	        response.loadFromJSON(jsonResponse);
	        b.putParcelable("getMultiplayerGameListResponse", response);
		}
		catch (Exception ex) {
			Log.e("JSONSample", "Error getting game", ex);
			throw ex;
		}
	
		return b;
	}	
	
	public Bundle retractGameInvite(long gameId, long playerId) throws Exception
	{
		Bundle b = new Bundle();
		b.putInt("webservice", WebServices.RETRACT_INVITE);
		
		try {
			JSONServiceHelper jsonGet = new JSONServiceHelper();
			JSONObject jsonResponse = jsonGet.getJSON("https://gw-services.example/GWServices/GameService.svc/retract?game=" + Long.toString(gameId) + "&player=" + Long.toString(playerId));
			GetMultiplayerGameListResponse response = new GetMultiplayerGameListResponse();
	        response.loadFromJSON(jsonResponse);
	        b.putParcelable("getMultiplayerGameListResponse", response);
		}
		catch (Exception ex) {
			Log.e("JSONSample", "Error getting game", ex);
			throw ex;
		}
	
		return b;
	}	
	
	/**
	 * Posts the full Game and loads the server's reply into a new Game under "savedGame", not into
	 * the argument.
	 */
	public Bundle endTurn(Game game) throws Exception
	{
		Bundle b = new Bundle();
		b.putInt("webservice", WebServices.END_TURN);
				
		try {
			JSONServiceHelper jsonPost = new JSONServiceHelper();
			JSONObject json = jsonPost.postJSON("https://gw-services.example/GWServices/GameService.svc/endturn", game.getJSONObject());
	
	        Game response = new Game();
	        response.loadFromJSON(json);
	        b.putParcelable("savedGame", response);
	    }
	    catch(Exception ex) {
	    	Log.e("JSONSample", "Error in endTurn", ex);
	    	throw ex;
	    }
	
	    return b;
	}
	
	/**
	 * Posts the CreateGameRequest; the reply is parsed as a game list rather than as a single
	 * Game.
	 */
	public Bundle createGame(CreateGameRequest request) throws Exception
	{
		Bundle b = new Bundle();
		b.putInt("webservice", WebServices.CREATE_GAME);
				
		try {
			JSONServiceHelper jsonPost = new JSONServiceHelper();
			JSONObject json = jsonPost.postJSON("https://gw-services.example/GWServices/GameService.svc/creategame", request.getJSONObject());
	
	        GetMultiplayerGameListResponse response = new GetMultiplayerGameListResponse();
	        response.loadFromJSON(json);
	        b.putParcelable("getMultiplayerGameListResponse", response);
	    }
	    catch(Exception ex) {
	    	Log.e("JSONSample", "Error in createGame", ex);
	    	throw ex;
	    }
	
	    return b;
	}	
	
	/**
	 * Follows createGame: the request is posted, and a game list reply is stored under the shared
	 * key.
	 */
	public Bundle surrender(SurrenderRequest request) throws Exception
	{
		Bundle b = new Bundle();
		b.putInt("webservice", WebServices.SURRENDER_GAME);
				
		try {
			JSONServiceHelper jsonPost = new JSONServiceHelper();
			JSONObject json = jsonPost.postJSON("https://gw-services.example/GWServices/GameService.svc/surrender", request.getJSONObject());
	
	        GetMultiplayerGameListResponse response = new GetMultiplayerGameListResponse();
	        response.loadFromJSON(json);
	        b.putParcelable("getMultiplayerGameListResponse", response);
	    }
	    catch(Exception ex) {
	    	Log.e("JSONSample", "Error in createGame", ex);
	    	throw ex;
	    }
	
	    return b;
	}	
	
	/**
	 * Like the other posting calls, this returns no bundle when the post or the parsing throws;
	 * the exception reaches BackgroundService.
	 */
	public Bundle issueUltimatum(UltimatumRequest request) throws Exception
	{
		Bundle b = new Bundle();
		b.putInt("webservice", WebServices.ISSUE_ULTIMATUM);
				
		try {
			JSONServiceHelper jsonPost = new JSONServiceHelper();
			JSONObject json = jsonPost.postJSON("https://gw-services.example/GWServices/GameService.svc/ultimatum", request.getJSONObject());
	
	        GetMultiplayerGameListResponse response = new GetMultiplayerGameListResponse();
	        response.loadFromJSON(json);
	        b.putParcelable("getMultiplayerGameListResponse", response);
	    }
	    catch(Exception ex) {
	    	Log.e("JSONSample", "Error in createGame", ex);
	    	throw ex;
	    }
	
	    return b;
	}
}
