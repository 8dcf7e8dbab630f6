package com.ixrinix.galaxywars.services.client;

import com.ixrinix.galaxywars.services.model.PlayerAccount;

/**
 * Player search callback; success delivers the matching account.
 */
public interface IPlayerSearchListener
{
	//the player's account information
	public void onPlayerSearchComplete(PlayerAccount player);
	
	//the search failed
	public void onPlayerSearchFailed();
}
