/*
 * Manages the local player account and the web calls made about it. Each request builds an
 * ACTION_SYNC intent naming a WebServices code, attaches a WebServiceResultReceiver pointing back
 * at this object and starts BackgroundService. The reply arrives in onReceiveResult, which routes
 * on the bundle's "webservice" entry to a handler that calls the listener stored by that request.
 * Only one listener is held per call type, so a second request of the same kind replaces the first
 * listener before its reply comes back. The account is kept in a private shared preferences file,
 * where a positive "id" marks it as present.
 */
package com.ixrinix.galaxywars.services.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ixrinix.common.ContextManager;
import com.ixrinix.common.web.WebServiceResultReceiver;
import com.ixrinix.galaxywars.SettingsManager;
import com.ixrinix.galaxywars.services.model.GetMultiplayerGameListResponse;
import com.ixrinix.galaxywars.services.model.NameCheckRequest;
import com.ixrinix.galaxywars.services.model.NameCheckResponse;
import com.ixrinix.galaxywars.services.model.PlayerAccount;
import com.ixrinix.galaxywars.services.proxies.BackgroundService;
import com.ixrinix.galaxywars.services.proxies.ServiceStatus;
import com.ixrinix.galaxywars.services.proxies.WebServices;

import java.util.ArrayList;

public class AccountManager implements WebServiceResultReceiver.Receiver {

	/**
	 * Current account, set by loadAccount and replaced by the register, login and get-player
	 * replies.
	 */
	public PlayerAccount account = null;
	/**
	 * Waits for registration to finish; the register handler calls it once and then clears it.
	 */
	private IAccountRegisteredListener accountListener = null;
	INameCheckListener checkListener = null;
	IPlayerSearchListener searchListener = null;
	IPlayerLoginListener loginListener = null;
	private IMultiplayerGameListListener gameListListener = null;
	IGetPlayerListener getPlayerListener = null;

	public AccountManager() {
	}

	/**
	 * If an account is already cached, the listener is called right away. Otherwise the account is
	 * loaded or registered, and the listener may only be called later, from the register reply, so
	 * the returned account may not be registered yet.
	 */
	public PlayerAccount getPlayerAccount(IAccountRegisteredListener listener) {
		this.accountListener = listener;

		if (account == null)
			loadAccount();
		else
			listener.onAccountRegistered(account);

		return account;
	}

	/**
	 * No stored account creates a fresh one, saves it and registers it. A stored, registered
	 * account is saved again and reported at once. A stored, unregistered account is sent to be
	 * registered.
	 */
	private void loadAccount() {

		account = getLocalAccount();

		if (account == null) {
			account = new PlayerAccount();

			saveLocalPlayerAccount(account);

			registerAccount();
		} else if (account.isRegistered) {
			saveLocalPlayerAccount(account);
			accountListener.onAccountRegistered(account);
		} else {
			registerAccount();
		}

	}

	/**
	 * The intent carries the current account field; the reply is handled in
	 * handleRegisterAccountResult.
	 */
	private void registerAccount() {
		Intent i = new Intent(Intent.ACTION_SYNC, null, ContextManager.ctx,
				BackgroundService.class);
		i.putExtra("playerAccount", account);
		i.putExtra("webservice", WebServices.REGISTER_PLAYER);
		
		WebServiceResultReceiver receiver = new WebServiceResultReceiver(new Handler());
		receiver.setReceiver(this);
		i.putExtra("receiver", receiver);

		ContextManager.ctx.startService(i);
	}

	public boolean localAccountExists() {
		SharedPreferences settings = ContextManager.ctx.getSharedPreferences(
				"com.ixrinix.galaxywars.settings", Context.MODE_PRIVATE);
		// A missing "id" reads as 0, so only a positive stored id counts as an account.
		long playerId = settings.getLong("id", 0);

		if (playerId > 0)
			return true;

		return false;
	}

	/**
	 * Returns null unless a positive id is stored; otherwise the account is rebuilt from the same
	 * preferences file.
	 */
	public PlayerAccount getLocalAccount() {
		PlayerAccount a = null;

		SharedPreferences settings = ContextManager.ctx.getSharedPreferences(
				"com.ixrinix.galaxywars.settings", Context.MODE_PRIVATE);

		long playerId = settings.getLong("id", 0);

		if (playerId > 0) {
			a = new PlayerAccount(settings);
		}

		return a;
	}

	/**
	 * commit writes synchronously, so the values are stored by the time this returns.
	 */
	public void saveLocalPlayerAccount(PlayerAccount account) {

		SharedPreferences settings = ContextManager.ctx.getSharedPreferences(
				"com.ixrinix.galaxywars.settings", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		account.writeToPrefs(editor);

		editor.commit();
	}

	public void checkName(NameCheckRequest request,
			INameCheckListener listener) {
		this.checkListener = listener;

		// create request
		Intent i = new Intent(Intent.ACTION_SYNC, null, ContextManager.ctx,
				BackgroundService.class);
		i.putExtra("request", request);
		i.putExtra("webservice", WebServices.CHECK_NAME);

		WebServiceResultReceiver receiver = new WebServiceResultReceiver(
				new Handler());
		receiver.setReceiver(this);
		i.putExtra("receiver", receiver);

		ContextManager.ctx.startService(i);

	}

	public void seekUser(String userName, IPlayerSearchListener listener) {
		this.searchListener = listener;
		Intent i = new Intent(Intent.ACTION_SYNC, null, ContextManager.ctx,
				BackgroundService.class);
		i.putExtra("userName", userName);
		i.putExtra("webservice", WebServices.SEEK_PLAYER);

		WebServiceResultReceiver receiver = new WebServiceResultReceiver(
				new Handler());
		receiver.setReceiver(this);
		i.putExtra("receiver", receiver);

		ContextManager.ctx.startService(i);
	}

	public void login(PlayerAccount acc, IPlayerLoginListener listener) {
		this.loginListener = listener;

		Intent i = new Intent(Intent.ACTION_SYNC, null, ContextManager.ctx,
				BackgroundService.class);
		// Sets the current registration id on the caller's own account object before it is sent.
		acc.gcmRegKey = SettingsManager.getRegistrationId();
		i.putExtra("playerAccount", acc);
		i.putExtra("webservice", WebServices.LOGIN_PLAYER);

		WebServiceResultReceiver receiver = new WebServiceResultReceiver(new Handler());
		receiver.setReceiver(this);
		i.putExtra("receiver", receiver);

		ContextManager.ctx.startService(i);
	}

	/**
	 * Reads the id of the cached account, so account must be set before this is called.
	 */
	private void getCurrentMultiplayerGames(IMultiplayerGameListListener listener) {
		
		gameListListener = listener;
		// create request
		Intent i = new Intent(Intent.ACTION_SYNC, null, ContextManager.ctx, BackgroundService.class);
		i.putExtra("playerId", this.account.getId());
		i.putExtra("webservice", WebServices.GET_MULTIPLAYER_GAME_LIST);
		WebServiceResultReceiver receiver = new WebServiceResultReceiver(new Handler());
		receiver.setReceiver(this);
		i.putExtra("receiver", receiver);
		ContextManager.ctx.startService(i);
		
	}
	
	/*
	 * Get account details from server
	 */
	public void getServerAccount(IGetPlayerListener getListener) {
		
		// The id comes from SettingsManager, not from the cached account field.
		long id = SettingsManager.getPlayerAccountId();
		
		this.getPlayerListener = getListener;
		// create request
		Intent i = new Intent(Intent.ACTION_SYNC, null, ContextManager.ctx,
				BackgroundService.class);
		i.putExtra("playerId", id);
		i.putExtra("webservice", WebServices.GET_PLAYER);

		WebServiceResultReceiver receiver = new WebServiceResultReceiver(new Handler());
		receiver.setReceiver(this);
		i.putExtra("receiver", receiver);

		ContextManager.ctx.startService(i);
		
	}
	
	@Override
	public void onReceiveResult(int resultCode, Bundle resultData) {
		// STATUS_FINISHED is success and STATUS_ERROR is failure. Any other code is ignored.
		switch (resultCode) {
		case ServiceStatus.STATUS_FINISHED:
			handleServiceResponse(resultData);
			break;
			
		case ServiceStatus.STATUS_ERROR:
			handleServiceFailure(resultData);
			Log.e("com.ixrinix.galaxywars", "Web Service Error");
			break;
		}

	}
	
	private void handleServiceFailure(Bundle resultData) {
		// A reply without a "webservice" entry reads as -1 and matches no case.
		int webservice = resultData.getInt("webservice", -1);

		// Only login, name check, player search and get player have failure callbacks. Other
		// failures produce just the log line.
		switch (webservice) {
			
			case WebServices.LOGIN_PLAYER:
				if(this.loginListener != null)
					this.loginListener.onServiceFailed();
				break;
				
			case WebServices.CHECK_NAME:
				if(this.checkListener != null)
					this.checkListener.onNameCheckFailed();
				break;
				
			case WebServices.SEEK_PLAYER:
				if(this.searchListener != null)
					this.searchListener.onPlayerSearchFailed();
				break;
				
			case WebServices.GET_PLAYER:
				if(this.getPlayerListener != null)
					this.getPlayerListener.onGetPlayerFailed();
				break;
				
		}

	}
	
	private void handleServiceResponse(Bundle resultData) {

		int webservice = resultData.getInt("webservice", -1);

		// Register and game-list replies reach a handler only on success; there is no failure
		// route for them.
		switch (webservice) {
		case WebServices.REGISTER_PLAYER:
			handleRegisterAccountResult(resultData);
			break;
		
		case WebServices.LOGIN_PLAYER:
			handleLoginResult(resultData);
			break;
			
		case WebServices.CHECK_NAME:
			handleCheckNameResult(resultData);
			break;
			
		case WebServices.SEEK_PLAYER:
			handleSeekPlayerResponse(resultData);
			break;
			
		case WebServices.GET_PLAYER:
			handleGetPlayerResponse(resultData);
			break;
			
		case WebServices.GET_MULTIPLAYER_GAME_LIST:
			handleGetMultiplayerGameListResult(resultData);
			break;
			
		}
	}
	
	private void handleGetMultiplayerGameListResult(Bundle resultData) {
		GetMultiplayerGameListResponse response = resultData.getParcelable("getMultiplayerGameListResponse");
		// The raw cast needs response.games to be an ArrayList at runtime.
		gameListListener.onMultiplayerGameListReceived((ArrayList)response.games);
	}
	
	private void handleCheckNameResult(Bundle resultData) {
		NameCheckResponse response = resultData.getParcelable("nameCheckResponse");

		if(this.checkListener != null)
			this.checkListener.onNameCheckComplete(response);
	}

	
	private void handleSeekPlayerResponse(Bundle resultData) {
		PlayerAccount playerAccount = resultData.getParcelable("playerAccount");

		if(this.searchListener != null)
			this.searchListener.onPlayerSearchComplete(playerAccount);
	}
	
	/**
	 * Replaces the cached account with the server copy, marks it registered and sets its GCM
	 * version from the GCM-registered version code. Unlike register and login, this reply is not
	 * saved to preferences. The listener is cleared after one call, so a later reply cannot reach
	 * it.
	 */
	private void handleGetPlayerResponse(Bundle resultData) {
		account = resultData.getParcelable("playerAccount");
		account.isRegistered = true;
		account.gcmRegVersion = SettingsManager.getGCMRegisteredAppVersionCode();
		if(getPlayerListener != null) {
			getPlayerListener.onPlayerReceived(account);
			getPlayerListener = null;
		}
	}

	
	/**
	 * The server's reply becomes the account. It is marked registered and saved, and then the
	 * listener waiting from getPlayerAccount is told once and dropped.
	 */
	private void handleRegisterAccountResult(Bundle resultData) {

		account = resultData.getParcelable("registerResponse");
		account.isRegistered = true;

		saveLocalPlayerAccount(account);

		if (accountListener != null) {
			accountListener.onAccountRegistered(account);
			accountListener = null;
		}

	}
	
	/**
	 * A returned id of 0 means the login was refused. An empty emailAddress then selects
	 * onExistingAccountInvalidPassword, and any other value selects onInvalidPassword. A nonzero
	 * id counts as success: the account is marked registered, given the app version code and saved
	 * before onLoginSucceed. In every case the reply replaces the cached account, but with no
	 * listener nothing is saved.
	 */
	private void handleLoginResult(Bundle resultData) {

		account = resultData.getParcelable("loginResponse");
		
		if(this.loginListener != null)
		{
			if(account.getId()==0)
			{
				if("".equals(account.emailAddress))
				{
					this.loginListener.onExistingAccountInvalidPassword();
				}
				else
				{
					this.loginListener.onInvalidPassword();
				}
			}
			else
			{
				account.isRegistered = true;
				account.gcmRegVersion = SettingsManager.getAppVersionCode();
				saveLocalPlayerAccount(account);
				loginListener.onLoginSucceed();	
			}
		}

	}

}
