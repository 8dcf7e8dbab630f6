package com.ixrinix.galaxywars.services.client;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.web.WebServiceResultReceiver;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.common.FileManager;
import com.ixrinix.galaxywars.common.FleetManager;
import com.ixrinix.galaxywars.common.StarMap;
import com.ixrinix.galaxywars.model.Player;
import com.ixrinix.galaxywars.model.Sovereignty;
import com.ixrinix.galaxywars.model.Star;
import com.ixrinix.galaxywars.services.model.CreateGameRequest;
import com.ixrinix.galaxywars.services.model.Game;
import com.ixrinix.galaxywars.services.model.GameListing;
import com.ixrinix.galaxywars.services.model.GamePlayer;
import com.ixrinix.galaxywars.services.model.GetMultiplayerGameListResponse;
import com.ixrinix.galaxywars.services.model.PlayerAccount;
import com.ixrinix.galaxywars.services.model.SurrenderRequest;
import com.ixrinix.galaxywars.services.model.UltimatumRequest;
import com.ixrinix.galaxywars.services.proxies.BackgroundService;
import com.ixrinix.galaxywars.services.proxies.ServiceStatus;
import com.ixrinix.galaxywars.services.proxies.WebServices;

import java.util.ArrayList;

/**
 * Each request starts BackgroundService with a "webservice" id, and the result comes back to
 * onReceiveResult, which routes on that id. Each listener field holds only the latest caller, so a
 * new request replaces any earlier listener of the same kind.
 */
public class GameManager implements WebServiceResultReceiver.Receiver
{
	
	//listeners
	private IGetGameListener getGameListener = null;	
	private IEndTurnListener endTurnListener = null;
	
	//method state properties
	boolean localExists = false;
	
	//service properties
	WebServiceResultReceiver receiver = new WebServiceResultReceiver(new Handler());
	
	/**
	 * Answers from local state only when a local file exists, the synced flag is set and an
	 * opponent id is stored. Otherwise it fetches from the server, and the answer arrives later
	 * through handleGetGameResponse.
	 */
	public void getMultiplayerGameFile(long gameId, IGetGameListener listener)
	{
		getGameListener = listener;
		
		//does the game exist locally?
		localExists = localGameFileExists(gameId);
		
		if (!localExists)
		{
			fetchGameFromServer(gameId);
		}
		else
		{
			//check to see if the game has been synced locally
			if (!SettingsManager.getMultiplayerGameSyncedFlag(gameId))
			{
				fetchGameFromServer(gameId);
			}
			else if (getGameListener != null)
			{
				//just return the game, we're good
				Game gm = new Game();
				gm.gameId = gameId;
				// The synced flag is stored true only when it is this player's turn, so a synced
				// game always has the current account as the current turn player.
				gm.currentTurnPlayerId = SettingsManager.getPlayerAccountId();
				gm.opponentPlayerId = SettingsManager.getMultiplayerOpponentId(gameId);
				
				// An opponent id of 0 means none was stored, so the game is fetched again.
				if (gm.opponentPlayerId == 0)
					fetchGameFromServer(gameId);
				else
					getGameListener.onGameReceived(gm);
			}
		}
	}
	
	private void fetchGameFromServer(long gameId)
	{
		Intent intent = new Intent(android.content.Intent.ACTION_SYNC, null, ContextManager.ctx, BackgroundService.class);
		intent.putExtra("gameId", gameId);
		// GET_GAME must match its case in handleServiceResponse and handleServiceError.
		intent.putExtra("webservice", WebServices.GET_GAME);
		
		receiver.setReceiver(this);
		intent.putExtra("receiver", receiver);
		ContextManager.ctx.startService(intent);
	}
				
	public void endTurn(Game game, IEndTurnListener listener)
	{
		endTurnListener = listener;
		
		//make the save game service request
		Intent intent = new Intent(android.content.Intent.ACTION_SYNC, null, ContextManager.ctx, BackgroundService.class);
		intent.putExtra("game", game);
		intent.putExtra("webservice", WebServices.END_TURN);
		
		receiver.setReceiver(this);
		intent.putExtra("receiver", receiver);
		ContextManager.ctx.startService(intent);
	}
	
	/**
	 * This is a prefix match, so any saved file whose name starts with the game file name counts
	 * as present.
	 */
	private boolean localGameFileExists(long gameId)
	{
		boolean result = false;
		String[] saveFiles = ContextManager.ctx.fileList();
		
		for (String file : saveFiles)
		{
			if (file.startsWith(FileManager.getMultiplayerGameFileName(gameId)))
			{
				result = true;
				break;
			}
		}
		
		return result;
	}
	
	//gets the game player that represents the opponent
	public GamePlayer getOpponentPlayer(Game game)
	{
		// Returns the first player whose id differs from the account id, or null if the list is
		// empty or has no such player.
		GamePlayer result = null;
		
		for (GamePlayer gp : game.players)
		{
			if (gp.playerId != SettingsManager.getPlayerAccountId())
			{
				result = gp;
				break;
			}
		}
		
		return result;
	}
	
	public GamePlayer getCurrentGamePlayer(Game game)
	{
		GamePlayer result = null;
		
		for (GamePlayer gp : game.players)
		{
			if (gp.playerId == SettingsManager.getPlayerAccountId())
			{
				result = gp;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * A null player yields a default Player. Sovereignty is PLAYER_1 here, and createLocalGameFile
	 * then sets the opponent's sovereignty to MULTIPLAYER_OPPONENT.
	 */
	private Player translatePlayer(GamePlayer gp)
	{
		Player p = new Player();
		
		if (gp != null)
		{
			p.currentTurn = gp.turnNum;
			p.race = gp.raceId;			
			
			p.sovereignty = Sovereignty.PLAYER_1;
			p.shipsBuilt = gp.shipsBuilt;
			p.shipsDestroyed = gp.shipsDestroyed;
			p.shipsLost = gp.shipsLost;
			p.starsConquered = gp.starsConquered;
			p.starsLost = gp.starsLost;
			p.stationsBuilt = gp.stationsBuilt;
			p.sovereignty = Sovereignty.PLAYER_1;
			p.setAccountBalance(gp.accountBalance);
			p.setResearchPoint(gp.researchPoints);
			p.setArmorLevel(gp.armorLevel);
			p.setIndustryLevel(gp.industryLevel);
			p.setJumpLevel(gp.jumpRangeLevel);
			p.setScanLevel(gp.scanningLevel);
			p.setWeaponLevel(gp.weaponLevel);
		}
		
		return p;
	}
	
	private void createLocalGameFile(Game game)
	{
        Player p = new Player();        
        GamePlayer gp = getCurrentGamePlayer(game);
        p = translatePlayer(gp);
        
        Player opponent = new Player();
        gp = getOpponentPlayer(game);
        opponent = translatePlayer(gp);
        // Stars with sovereignty PLAYER_1 go to the local player and stars with MULTIPLAYER_OPPONENT
        // go to the opponent.
        // Stars with any other value stay with neither player.
        opponent.sovereignty = Sovereignty.MULTIPLAYER_OPPONENT;
        
        //StarMaps
        StarMap starMap = new StarMap();
        // The map must exist before the fleets, because buildFleetsFromGame places fleets against
        // this starMap.
        starMap.buildMap(this, game);

        //Fleet sets
        FleetManager fm = new FleetManager(null);
        fm.buildFleetsFromGame(game, starMap);
        
        //set sovereignties
        for (Star s : starMap.stars)
        {
        	if (s.sovereignty == Sovereignty.PLAYER_1)
        		p.controlStar(s);
        	else if (s.sovereignty == Sovereignty.MULTIPLAYER_OPPONENT)
        		opponent.controlStar(s);        	
        }
        
        //Recalculate incomes
        p.recalcIncome();
        // Income and research are recalculated only after every star has been assigned to its
        // owner.
        p.recalcResearch();
        opponent.recalcIncome();
        opponent.recalcResearch();
        
        //Write the save file
        String pSave = p.toString();
        String oSave = opponent.toString();
        String mapSave = starMap.toString();
        String fleetSave = fm.toString();
        // Sections are written in this fixed order: player, opponent, '#', map, '#', fleets, '#',
        // then a campaign level entry of 0.
        FileManager.writeFile(FileManager.getMultiplayerGameFileName(game.gameId), pSave + oSave + '#' + mapSave + '#' + fleetSave + "#" + "CAMPAIGN_LEVEL,0@");
        
        //save the synced flag, the file has been synced
        SettingsManager.saveMultiplayerGameSyncedFlag(game.gameId, true);
	}

	@Override
	public void onReceiveResult(int resultCode, Bundle resultData)
	{
		// STATUS_FINISHED is success and STATUS_ERROR is failure; any other code is ignored.
		switch (resultCode)
		{
			case ServiceStatus.STATUS_FINISHED:
				handleServiceResponse(resultData);
				break;
			case ServiceStatus.STATUS_ERROR:
				Log.e("com.ixrinix.galaxywars", "Game Web Service Error");
				handleServiceError(resultData);
		}
	}

	/**
	 * Every list-type id (GET_MULTIPLAYER_GAME_LIST, DECLINE_INVITE, REMOVE_NOTICE, RETRACT_INVITE,
	 * CREATE_GAME, LEAVE_QUEUE, PING_OPPONENT, SURRENDER_GAME, ISSUE_ULTIMATUM) reports failure
	 * through the shared gameListListener. A missing id reads as -1 and notifies no one.
	 */
	private void handleServiceError(Bundle errorBundle)
	{
		int webServiceId = errorBundle.getInt("webservice", -1);
		
		switch (webServiceId)
		{
			case WebServices.GET_MULTIPLAYER_GAME_LIST:
			case WebServices.DECLINE_INVITE:
			case WebServices.REMOVE_NOTICE:
			case WebServices.RETRACT_INVITE:
			case WebServices.CREATE_GAME:
			case WebServices.LEAVE_QUEUE:
			case WebServices.PING_OPPONENT:
			case WebServices.SURRENDER_GAME:
			case WebServices.ISSUE_ULTIMATUM:
				if (gameListListener != null)
					gameListListener.onMultiplayerGameListFailed();
				break;
			case WebServices.GET_GAME:
				if (getGameListener != null)
					getGameListener.onGetGameFailed();
	    		break;
			case WebServices.END_TURN:
				if (endTurnListener != null)
					endTurnListener.onTurnEndFailed();
				break;
		}	
	}

	
	
	private void handleServiceResponse(Bundle resultData)
	{
		int webServiceId = resultData.getInt("webservice", -1);
		
		switch (webServiceId)
		{
			case WebServices.GET_MULTIPLAYER_GAME_LIST:
			case WebServices.DECLINE_INVITE:
			case WebServices.REMOVE_NOTICE:
			case WebServices.RETRACT_INVITE:
			case WebServices.CREATE_GAME:
			case WebServices.LEAVE_QUEUE:
			case WebServices.PING_OPPONENT:
			case WebServices.SURRENDER_GAME:
			case WebServices.ISSUE_ULTIMATUM:
				handleGetMultiplayerGameListResult(resultData);
				break;
			case WebServices.GET_GAME:
				handleGetGameResponse(resultData);
	    		break;
			case WebServices.END_TURN:
				handleEndTurnResponse(resultData);
				break;
		}	
	}
		
	private void handleGetMultiplayerGameListResult(Bundle resultData)
	{
		GetMultiplayerGameListResponse response = (GetMultiplayerGameListResponse)resultData.getParcelable("getMultiplayerGameListResponse");
		
		// All list-type requests, including accept, invite and surrender, end here and read the
		// same "getMultiplayerGameListResponse" entry.
		gameListListener.onMultiplayerGameListReceived((ArrayList<GameListing>)response.games);
	}
	
	/**
	 * The result is dropped when no listener is set. The listener is cleared after firing, so it
	 * is notified only once.
	 */
	private void handleEndTurnResponse(Bundle resultData)
	{
		if (endTurnListener != null)
		{
			Game game = resultData.getParcelable("savedGame");
			
			//turn the game into a local file for use
			createLocalGameFile(game);
			// Must run after createLocalGameFile, which stores the flag as true. The turn now
			// belongs to the opponent, so the flag becomes false.
			SettingsManager.saveMultiplayerGameSyncedFlag(game.gameId, false);
			
			//fire the event that it has completed
			endTurnListener.onTurnEndSaved(game);
			
			//nullify the game listener
			endTurnListener = null;
		}
		
	}
	
	private void handleGetGameResponse(Bundle resultData)
	{
		Game game = resultData.getParcelable("getGameResponse");
		
		//derive and persist the opponent player Id
		game.opponentPlayerId = getOpponentPlayer(game).playerId;
		SettingsManager.saveMultiplayerOpponentId(game.gameId, game.opponentPlayerId);
		
		//create the local game file
		createLocalGameFile(game);
		
		//the game counts as synced only if it's this player's turn
		SettingsManager.saveMultiplayerGameSyncedFlag(game.gameId, (game.currentTurnPlayerId == SettingsManager.getPlayerAccountId()));
		
		//return the game to the caller
		if (getGameListener != null)
			getGameListener.onGameReceived(game);
	}
	
	//the listener for the game list service
	private IMultiplayerGameListListener gameListListener;
	
	
	/**
	 * This uses a new receiver instead of the shared field, but results still route to this
	 * object.
	 */
	public void getCurrentMultiplayerGames(IMultiplayerGameListListener listener)
	{
		gameListListener = listener;
		
		//request the current games from the server
		Intent intent = new Intent(android.content.Intent.ACTION_SYNC, null, ContextManager.ctx, BackgroundService.class);
		intent.putExtra("playerId", SettingsManager.getPlayerAccountId());
		intent.putExtra("webservice", WebServices.GET_MULTIPLAYER_GAME_LIST);

		//create the receiver
		WebServiceResultReceiver receiver = new WebServiceResultReceiver(new Handler());
		receiver.setReceiver(this);
		intent.putExtra("receiver", receiver);

		//start the call
		ContextManager.ctx.startService(intent);	
	}
	
	public void declineGameInvite(long gameId, IMultiplayerGameListListener listener)
	{
		gameListListener = listener;
		
		//issue decline invite request
		Intent intent = new Intent(android.content.Intent.ACTION_SYNC, null, ContextManager.ctx, BackgroundService.class);
		intent.putExtra("gameId", gameId);
		intent.putExtra("webservice", WebServices.DECLINE_INVITE);

		//attach the receiver
		receiver.setReceiver(this);
		intent.putExtra("receiver", receiver);

		//start the call
		ContextManager.ctx.startService(intent);	
	}
	
	public void pingOpponent(long gameId, long playerId, IMultiplayerGameListListener listener)
	{
		gameListListener = listener;
		
		//issue ping request
		Intent intent = new Intent(android.content.Intent.ACTION_SYNC, null, ContextManager.ctx, BackgroundService.class);
		intent.putExtra("gameId", gameId);
		intent.putExtra("playerId", playerId);
		intent.putExtra("webservice", WebServices.PING_OPPONENT);

		//attach the receiver
		receiver.setReceiver(this);
		intent.putExtra("receiver", receiver);

		//start the call
		ContextManager.ctx.startService(intent);	
	}
	
	public void removeNotice(long gameId, long playerId, IMultiplayerGameListListener listener)
	{
		gameListListener = listener;
		
		//issue remove notice request
		Intent intent = new Intent(android.content.Intent.ACTION_SYNC, null, ContextManager.ctx, BackgroundService.class);
		intent.putExtra("gameId", gameId);
		intent.putExtra("playerId", playerId);
		intent.putExtra("webservice", WebServices.REMOVE_NOTICE);

		//attach the receiver
		receiver.setReceiver(this);
		intent.putExtra("receiver", receiver);

		//start the call
		ContextManager.ctx.startService(intent);	
	}
	
	public void retractGameInvite(long gameId, long playerId, IMultiplayerGameListListener listener)
	{
		gameListListener = listener;
		
		//issue retract invite request
		Intent intent = new Intent(android.content.Intent.ACTION_SYNC, null, ContextManager.ctx, BackgroundService.class);
		intent.putExtra("gameId", gameId);
		intent.putExtra("playerId", playerId);
		intent.putExtra("webservice", WebServices.RETRACT_INVITE);

		//attach the receiver
		receiver.setReceiver(this);
		intent.putExtra("receiver", receiver);

		//start the call
		ContextManager.ctx.startService(intent);	
	}
	
	public void acceptInvite(GameListing invite, IMultiplayerGameListListener listener)
	{
		gameListListener = listener;
		
		//issue accept invite request
		CreateGameRequest request = new CreateGameRequest();
		request.gameId = invite.gameId;
		// Accept sends status GAME_MODE_ACTIVE and resends both players exactly as the invite
		// listing gives them.
		request.gameStatus = GameListing.GAME_MODE_ACTIVE;
		request.requestPlayerId = SettingsManager.getPlayerAccountId();
		
		GamePlayer gp = new GamePlayer();
		gp.playerId = invite.player1Id;
		gp.raceId = invite.player1Race;
		request.players.add(gp);
		
		gp = new GamePlayer();
		gp.playerId = invite.player2Id;
		gp.raceId = invite.player2Race;
		request.players.add(gp);
								
		//call the service
		callCreateGameService(request);
	}
	
	public void issueGameInvite(int playerRace, long opponentPlayerId, IMultiplayerGameListListener listener)
	{
		gameListListener = listener;
		
		//issue game invite request		
		CreateGameRequest request = new CreateGameRequest();
		// Invite sends status GAME_MODE_INVITED with the requester first and the opponent second.
		request.gameStatus = GameListing.GAME_MODE_INVITED;		
		request.requestPlayerId = SettingsManager.getPlayerAccountId();
		
		GamePlayer gp = new GamePlayer();
		gp.playerId = SettingsManager.getPlayerAccountId(); 
		gp.raceId = playerRace;
		request.players.add(gp);
		
		gp = new GamePlayer();
		gp.playerId = opponentPlayerId;
		gp.raceId = playerRace;
		request.players.add(gp);
								
		//call the service
		callCreateGameService(request);
	}
	
	public void createNewRandomGame(int playerRace, IMultiplayerGameListListener listener)
	{
		gameListListener = listener;
		
		//issue random game request
		CreateGameRequest request = new CreateGameRequest();
		// A random game sends status GAME_MODE_RANDOM with only the requesting player.
		request.gameStatus = GameListing.GAME_MODE_RANDOM;
		request.requestPlayerId = SettingsManager.getPlayerAccountId();
		
		GamePlayer gp = new GamePlayer();
		gp.playerId = SettingsManager.getPlayerAccountId(); 
		gp.raceId = playerRace;
		request.players.add(gp);
		
		//call the service
		callCreateGameService(request);		
	}
	
	/**
	 * LEAVE_QUEUE reports through gameListListener like the other list requests.
	 */
	public void leaveQueue(long gameId, IMultiplayerGameListListener listener)
	{
		gameListListener = listener;
		
		Intent intent = new Intent(android.content.Intent.ACTION_SYNC, null, ContextManager.ctx, BackgroundService.class);
		intent.putExtra("gameId", gameId);
		intent.putExtra("playerId", SettingsManager.getPlayerAccountId());
		intent.putExtra("webservice", WebServices.LEAVE_QUEUE);

		//attach the receiver
		receiver.setReceiver(this);
		intent.putExtra("receiver", receiver);

		//start the call
		ContextManager.ctx.startService(intent);
	}
	
	/**
	 * Accept, invite and random game all share webservice id CREATE_GAME.
	 */
	private void callCreateGameService(CreateGameRequest request)
	{
		Intent intent = new Intent(android.content.Intent.ACTION_SYNC, null, ContextManager.ctx, BackgroundService.class);
		intent.putExtra("request", request);
		intent.putExtra("webservice", WebServices.CREATE_GAME);

		//attach the receiver
		receiver.setReceiver(this);
		intent.putExtra("receiver", receiver);

		//start the call
		ContextManager.ctx.startService(intent);			
	}
	
	/**
	 * SURRENDER_GAME sends the account's id and gcmRegKey along with the game.
	 */
	public void surrender(long gameId, PlayerAccount account, IMultiplayerGameListListener listener)
	{
		gameListListener = listener;
		
		SurrenderRequest request = new SurrenderRequest();
		request.playerId = account.getId();
		request.gcmRegKey = account.gcmRegKey;
		request.gameId = gameId;
		
		Intent intent = new Intent(android.content.Intent.ACTION_SYNC, null, ContextManager.ctx, BackgroundService.class);
		intent.putExtra("surrenderRequest", request);
		intent.putExtra("webservice", WebServices.SURRENDER_GAME);

		//attach the receiver
		receiver.setReceiver(this);
		intent.putExtra("receiver", receiver);

		//start the call
		ContextManager.ctx.startService(intent);		
	}
	
	/**
	 * ISSUE_ULTIMATUM also carries the target player id.
	 */
	public void issueUltimatum(long gameId, PlayerAccount account, long opponent, IMultiplayerGameListListener listener)
	{
		gameListListener = listener;
		
		UltimatumRequest request = new UltimatumRequest();
		request.playerId = account.getId();
		request.gcmRegKey = account.gcmRegKey;
		request.gameId = gameId;
		request.targetPlayerId = opponent;
		
		Intent intent = new Intent(android.content.Intent.ACTION_SYNC, null, ContextManager.ctx, BackgroundService.class);
		intent.putExtra("ultimatumRequest", request);
		intent.putExtra("webservice", WebServices.ISSUE_ULTIMATUM);

		//attach the receiver
		receiver.setReceiver(this);
		intent.putExtra("receiver", receiver);

		//start the call
		ContextManager.ctx.startService(intent);		
	}
}
