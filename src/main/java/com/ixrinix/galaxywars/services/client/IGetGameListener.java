package com.ixrinix.galaxywars.services.client;

import com.ixrinix.galaxywars.services.model.Game;

/**
 * getMultiplayerGameFile answers through this, either locally or after a fetch.
 */
public interface IGetGameListener
{	
	//the game was received
	public void onGameReceived(Game game);
	
	//failure
	public void onGetGameFailed();
}
