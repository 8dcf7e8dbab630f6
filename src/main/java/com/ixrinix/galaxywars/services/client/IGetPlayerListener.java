package com.ixrinix.galaxywars.services.client;

import com.ixrinix.galaxywars.services.model.PlayerAccount;

/**
 * Callback for a player account lookup, with one method per outcome.
 */
public interface IGetPlayerListener
{
	//a player account was obtained
	public void onPlayerReceived(PlayerAccount account);
	
	//the service failed
	public void onGetPlayerFailed();
}
