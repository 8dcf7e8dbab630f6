package com.ixrinix.galaxywars.services.client;

import com.ixrinix.galaxywars.services.model.GameListing;

import java.util.ArrayList;

/**
 * Every list-type request succeeds with the full game list from the server.
 */
public interface IMultiplayerGameListListener
{
	//the listener for a list of multiplayer games
	public void onMultiplayerGameListReceived(ArrayList<GameListing> games);
	
	//a failure
	public void onMultiplayerGameListFailed();
}
