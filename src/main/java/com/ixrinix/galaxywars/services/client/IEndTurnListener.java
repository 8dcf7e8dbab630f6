package com.ixrinix.galaxywars.services.client;

import com.ixrinix.galaxywars.services.model.Game;

/**
 * GameManager calls exactly one of these after an end-turn request.
 */
public interface IEndTurnListener
{
	//End turn was successfully saved
	public void onTurnEndSaved(Game game);
	
	//End turn failed
	public void onTurnEndFailed();
}
