/*
 * Callback interface whose single method receives the registered PlayerAccount; it declares no
 * failure callback.
 */
package com.ixrinix.galaxywars.services.client;

import com.ixrinix.galaxywars.services.model.PlayerAccount;

public interface IAccountRegisteredListener
{
	//the account was registered
	public void onAccountRegistered(PlayerAccount account);
}
