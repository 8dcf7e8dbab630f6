/*
 * Calls the account endpoints of the game's web service and packs each reply into an Android
 * Bundle, which BackgroundService hands back through a ResultReceiver. Every method takes the same
 * path. It tags a new bundle with its WebServices id under "webservice", then sends or fetches
 * JSON through a new JSONServiceHelper. It loads the reply into a fresh model object with
 * loadFromJSON and stores it as a Parcelable under a method-specific key. On any exception the
 * error is logged and rethrown, so the caller gets either a complete bundle or an exception, never
 * a partial result.
 */
package com.ixrinix.galaxywars.services.proxies;

import android.os.Bundle;
import android.util.Log;

import com.ixrinix.common.web.JSONServiceHelper;
import com.ixrinix.galaxywars.services.model.GetMultiplayerGameListResponse;
import com.ixrinix.galaxywars.services.model.NameCheckRequest;
import com.ixrinix.galaxywars.services.model.NameCheckResponse;
import com.ixrinix.galaxywars.services.model.PlayerAccount;

import org.json.JSONObject;

import java.net.URLEncoder;

public class AccountServiceProxy {
	/**
	 * Sends the account's JSON form and reads the reply into a new PlayerAccount rather than into
	 * the argument, stored under "registerResponse".
	 */
	public Bundle registerPlayer(PlayerAccount account) throws Exception
	{
		Bundle b = new Bundle();
		// Receivers use this id to tell which call a finished bundle belongs to; when this method
		// throws, BackgroundService puts the same id in its own error bundle instead.
		b.putInt("webservice", WebServices.REGISTER_PLAYER);
				
		try {
			JSONServiceHelper jsonPost = new JSONServiceHelper();
	        JSONObject json = jsonPost.postJSON("https://gw-services.example/GWServices/AccountService.svc/register", account.getJSONObject());
	
	        PlayerAccount response = new PlayerAccount();
	        response.loadFromJSON(json);
	        b.putParcelable("registerResponse", response);
	    }
	    catch(Exception ex) {
	    	Log.e("JSONSample", "Error in registerPlayer", ex);
	    	throw ex;
	    }
	
	    return b;
	}

	/**
	 * Same flow as registerPlayer, but against the login endpoint, with the reply under
	 * "loginResponse".
	 */
	public Bundle loginPlayer(PlayerAccount account) throws Exception
	{
		Bundle b = new Bundle();
		b.putInt("webservice", WebServices.LOGIN_PLAYER);
		
		try {
			JSONServiceHelper jsonPost = new JSONServiceHelper();
			JSONObject json = jsonPost.postJSON("https://gw-services.example/GWServices/AccountService.svc/login", account.getJSONObject());
	
	        PlayerAccount response = new PlayerAccount();
	        response.loadFromJSON(json);
	        b.putParcelable("loginResponse", response);
	    }
	    catch(Exception ex) {
	    	Log.e("JSONSample", "Error in registerPlayer", ex);
	    	throw ex;
	    }
	
	    return b;
	}	
	
	/**
	 * The query is built from the raw number, so a negative id goes out as "get?id=-5".
	 * BackgroundService passes 0 when the intent has no "playerId" extra. The key "playerAccount"
	 * is shared with seekPlayer.
	 */
	public Bundle getPlayer(long playerId) throws Exception
	{
		Bundle b = new Bundle();
		b.putInt("webservice", WebServices.GET_PLAYER);
		
		try {
			JSONServiceHelper jsonGet = new JSONServiceHelper();
			JSONObject jsonResponse = jsonGet.getJSON("https://gw-services.example/GWServices/AccountService.svc/get?id=" + Long.toString(playerId));
			PlayerAccount response = new PlayerAccount();
	        response.loadFromJSON(jsonResponse);
	        b.putParcelable("playerAccount", response);
		}
		catch (Exception ex) {
			Log.e("JSONSample", "Error in registerPlayer", ex);
			throw ex;
		}
	
		return b;
	}
	
	/**
	 * String.valueOf turns a null name into the text "null", so a missing name is sent as a search
	 * for that word rather than failing here.
	 */
	public Bundle seekPlayer(String displayName) throws Exception
	{
		Bundle b = new Bundle();
		b.putInt("webservice", WebServices.SEEK_PLAYER);
		
		try {
			JSONServiceHelper jsonGet = new JSONServiceHelper();
			// the name is user input, so it is encoded before going into the query string
			JSONObject jsonResponse = jsonGet.getJSON("https://gw-services.example/GWServices/AccountService.svc/seek?name=" + URLEncoder.encode(String.valueOf(displayName), "UTF-8"));
			PlayerAccount response = new PlayerAccount();
	        response.loadFromJSON(jsonResponse);
	        b.putParcelable("playerAccount", response);
		}
		catch (Exception ex) {
			Log.e("JSONSample", "Error in registerPlayer", ex);
			throw ex;
		}
	
		return b;
	}	
	
	/**
	 * The reply is a GetMultiplayerGameListResponse under "getMultiplayerGameListResponse", the
	 * same type and key that most GameServiceProxy calls return.
	 */
	public Bundle getMultiplayerGameList(long playerId) throws Exception
	{
		Bundle b = new Bundle();
		b.putInt("webservice", WebServices.GET_MULTIPLAYER_GAME_LIST);
		
		try {
			JSONServiceHelper jsonGet = new JSONServiceHelper();
			JSONObject jsonResponse = jsonGet.getJSON("https://gw-services.example/GWServices/AccountService.svc/getListMultiplayerGames?id=" + Long.toString(playerId));
			GetMultiplayerGameListResponse response = new GetMultiplayerGameListResponse();
	        response.loadFromJSON(jsonResponse);
	        b.putParcelable("getMultiplayerGameListResponse", response);
		}
		catch (Exception ex) {
			Log.e("JSONSample", "Error in registerPlayer", ex);
			throw ex;
		}
	
		return b;
	}	
	
	/**
	 * Sends the NameCheckRequest's JSON and returns a NameCheckResponse under "nameCheckResponse".
	 */
	public Bundle checkName(NameCheckRequest request) throws Exception
	{
		Bundle b = new Bundle();
		b.putInt("webservice", WebServices.CHECK_NAME);
				
		try {
			JSONServiceHelper jsonPost = new JSONServiceHelper();
	        JSONObject json = jsonPost.postJSON("https://gw-services.example/GWServices/AccountService.svc/checkName", request.getJSONObject());
	
	        NameCheckResponse response = new NameCheckResponse();
	        response.loadFromJSON(json);
	        b.putParcelable("nameCheckResponse", response);
	    }
	    catch(Exception ex) {
	    	Log.e("JSONSample", "Error in registerPlayer", ex);
	    	throw ex;
	    }
	
	    return b;
	}	
}
