package com.ixrinix.galaxywars.services.client;

import com.ixrinix.galaxywars.services.model.NameCheckResponse;

/**
 * A failure carries no response, while success delivers the check result.
 */
public interface INameCheckListener
{
	//a successful name check
	public void onNameCheckComplete(NameCheckResponse response);
	
	//called when the name check service fails
	public void onNameCheckFailed();
}
