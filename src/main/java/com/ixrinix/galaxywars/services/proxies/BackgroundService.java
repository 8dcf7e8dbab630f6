/*
 * Runs web service calls away from the caller's thread. A client starts this IntentService with an
 * intent holding a ResultReceiver under "receiver", an int WebServices id under "webservice", and
 * the extras that call needs. onHandleIntent picks the proxy method by id and reports
 * STATUS_RUNNING with an empty bundle. It then sends either STATUS_FINISHED with the proxy's
 * bundle or STATUS_ERROR with a bundle from buildErrorBundle. IntentService handles queued intents
 * one at a time on a single worker thread, so calls finish in the order they were started and a
 * slow call delays the next one.
 */
package com.ixrinix.galaxywars.services.proxies;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

public class BackgroundService extends IntentService {

	/**
	 * The no-argument constructor is the one the system uses to create the service; the name only
	 * labels the worker thread.
	 */
	public BackgroundService() {
		super("BackgroundService");
	}

	/**
	 * Lets a subclass pick its own worker thread name.
	 */
	public BackgroundService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {		
		// The caller must supply a receiver, because every branch, default included, sends to it.
		ResultReceiver receiver = intent.getParcelableExtra("receiver");
		// -1 is the fallback when the extra is absent; it matches no case and ends in the default
		// error branch.
		int webServiceId = intent.getIntExtra("webservice", -1);
						
		Bundle bundle = new Bundle();
        bundle.putInt("webservice", webServiceId);
        
        // Each case sends RUNNING first and then exactly one of FINISHED or ERROR. A new call
        // needs a WebServices id, a proxy method and a case here that reads the extra names the
        // client uses.
        switch (webServiceId) {
			case WebServices.REGISTER_PLAYER:
				receiver.send(ServiceStatus.STATUS_RUNNING, Bundle.EMPTY);
				
		        try {
					AccountServiceProxy proxy = new AccountServiceProxy();
					// getParcelableExtra's type is inferred from registerPlayer's parameter, so an
					// extra holding another Parcelable fails with ClassCastException, caught below
					// as STATUS_ERROR. A missing extra arrives as null and fails inside the proxy
					// the same way.
					receiver.send(ServiceStatus.STATUS_FINISHED, proxy.registerPlayer(intent.getParcelableExtra("playerAccount")));
		        }
		        catch (Exception e) {
		        	// The error bundle repeats the id because the proxy's own bundle, which
		        	// carried it, is lost when the proxy throws.
		        	receiver.send(ServiceStatus.STATUS_ERROR, buildErrorBundle(e, webServiceId));
				}
		        
				break;
			case WebServices.GET_MULTIPLAYER_GAME_LIST:
				receiver.send(ServiceStatus.STATUS_RUNNING, Bundle.EMPTY);
				
		        try {
					AccountServiceProxy proxy = new AccountServiceProxy();					
					// getLongExtra returns 0 when "playerId" is absent, so the request goes out
					// for player 0 instead of failing.
					receiver.send(ServiceStatus.STATUS_FINISHED, proxy.getMultiplayerGameList(intent.getLongExtra("playerId", 0)));
		        }
		        catch (Exception e) {
		        	receiver.send(ServiceStatus.STATUS_ERROR, buildErrorBundle(e, webServiceId));
				}				
		        
		        break;
			case WebServices.GET_GAME:
				receiver.send(ServiceStatus.STATUS_RUNNING, Bundle.EMPTY);
				
		        try {
					GameServiceProxy proxy = new GameServiceProxy();
					// Example: gameId 42 leads to getGame(42), which fetches get?id=42 and returns
					// a bundle with webservice 2 and the Game under "getGameResponse".
					long gameId = intent.getLongExtra("gameId", 0);
					receiver.send(ServiceStatus.STATUS_FINISHED, proxy.getGame(gameId));
		        }
		        catch (Exception e) {
		        	receiver.send(ServiceStatus.STATUS_ERROR, buildErrorBundle(e, webServiceId));
				}	
		        
		        break;
			case WebServices.END_TURN:
				receiver.send(ServiceStatus.STATUS_RUNNING, Bundle.EMPTY);
				
		        try {
					GameServiceProxy proxy = new GameServiceProxy();					
					// The whole Game parcel is posted, and the reply comes back under "savedGame".
					receiver.send(ServiceStatus.STATUS_FINISHED, proxy.endTurn(intent.getParcelableExtra("game")));
		        }
		        catch (Exception e) {
		        	receiver.send(ServiceStatus.STATUS_ERROR, buildErrorBundle(e, webServiceId));
				}	
		        
		        break;
			case WebServices.DECLINE_INVITE:
				receiver.send(ServiceStatus.STATUS_RUNNING, Bundle.EMPTY);
				
		        try {
					GameServiceProxy proxy = new GameServiceProxy();
					long gameId = intent.getLongExtra("gameId", 0);
					receiver.send(ServiceStatus.STATUS_FINISHED, proxy.declineInvite(gameId));					
		        }
		        catch (Exception e) {
		        	receiver.send(ServiceStatus.STATUS_ERROR, buildErrorBundle(e, webServiceId));
				}
		        
		        break;
			case WebServices.REMOVE_NOTICE:
				receiver.send(ServiceStatus.STATUS_RUNNING, Bundle.EMPTY);
				
		        try {
					GameServiceProxy proxy = new GameServiceProxy();
					long gameId = intent.getLongExtra("gameId", 0);
					// Either id missing from the intent becomes 0 in the query string.
					long playerId = intent.getLongExtra("playerId", 0);
					receiver.send(ServiceStatus.STATUS_FINISHED, proxy.removeNotice(gameId, playerId));					
		        }
		        catch (Exception e) {
		        	receiver.send(ServiceStatus.STATUS_ERROR, buildErrorBundle(e, webServiceId));
				}
		        
		        break;
			case WebServices.RETRACT_INVITE:
				receiver.send(ServiceStatus.STATUS_RUNNING, Bundle.EMPTY);
				
		        try {
					GameServiceProxy proxy = new GameServiceProxy();
					long gameId = intent.getLongExtra("gameId", 0);
					long playerId = intent.getLongExtra("playerId", 0);
					receiver.send(ServiceStatus.STATUS_FINISHED, proxy.retractGameInvite(gameId, playerId));					
		        }
		        catch (Exception e) {
		        	receiver.send(ServiceStatus.STATUS_ERROR, buildErrorBundle(e, webServiceId));
				}
		        
		        break;
			case WebServices.CREATE_GAME:
				receiver.send(ServiceStatus.STATUS_RUNNING, Bundle.EMPTY);
				
		        try {
					GameServiceProxy proxy = new GameServiceProxy();				
					// CREATE_GAME and CHECK_NAME both read an extra named "request", but each
					// expects its own request type.
					receiver.send(ServiceStatus.STATUS_FINISHED, proxy.createGame(intent.getParcelableExtra("request")));					
		        }
		        catch (Exception e) {
		        	receiver.send(ServiceStatus.STATUS_ERROR, buildErrorBundle(e, webServiceId));
				}
		        
		        break;
			case WebServices.LEAVE_QUEUE:
				receiver.send(ServiceStatus.STATUS_RUNNING, Bundle.EMPTY);
				
		        try {
					GameServiceProxy proxy = new GameServiceProxy();
					long gameId = intent.getLongExtra("gameId", 0);
					long playerId = intent.getLongExtra("playerId", 0);
					receiver.send(ServiceStatus.STATUS_FINISHED, proxy.leaveQueue(gameId, playerId));					
		        }
		        catch (Exception e) {
		        	receiver.send(ServiceStatus.STATUS_ERROR, buildErrorBundle(e, webServiceId));
				}
		        
		        break;
		        
			case WebServices.LOGIN_PLAYER:
				receiver.send(ServiceStatus.STATUS_RUNNING, Bundle.EMPTY);
				
		        try {
					AccountServiceProxy proxy = new AccountServiceProxy();
					receiver.send(ServiceStatus.STATUS_FINISHED, proxy.loginPlayer(intent.getParcelableExtra("playerAccount")));
		        }
		        catch (Exception e) {
		        	receiver.send(ServiceStatus.STATUS_ERROR, buildErrorBundle(e, webServiceId));
				}
		        
				break;
				
			case WebServices.PING_OPPONENT:
				receiver.send(ServiceStatus.STATUS_RUNNING, Bundle.EMPTY);
				
		        try {
					GameServiceProxy proxy = new GameServiceProxy();
					long gameId = intent.getLongExtra("gameId", 0);
					long playerId = intent.getLongExtra("playerId", 0);
					receiver.send(ServiceStatus.STATUS_FINISHED, proxy.pingOpponent(gameId, playerId));					
		        }
		        catch (Exception e) {
		        	receiver.send(ServiceStatus.STATUS_ERROR, buildErrorBundle(e, webServiceId));
				}
		        
		        break;
		        
			case WebServices.GET_PLAYER:
				receiver.send(ServiceStatus.STATUS_RUNNING, Bundle.EMPTY);
				
		        try {
					AccountServiceProxy proxy = new AccountServiceProxy();
					receiver.send(ServiceStatus.STATUS_FINISHED, proxy.getPlayer(intent.getLongExtra("playerId", 0)));					
		        }
		        catch (Exception e) {
		        	receiver.send(ServiceStatus.STATUS_ERROR, buildErrorBundle(e, webServiceId));
				}
		        
		        break;
		        
			case WebServices.CHECK_NAME:
				receiver.send(ServiceStatus.STATUS_RUNNING, Bundle.EMPTY);
				
		        try {
					AccountServiceProxy proxy = new AccountServiceProxy();
					receiver.send(ServiceStatus.STATUS_FINISHED, proxy.checkName(intent.getParcelableExtra("request")));					
		        }
		        catch (Exception e) {
		        	receiver.send(ServiceStatus.STATUS_ERROR, buildErrorBundle(e, webServiceId));
				}
		        
		        break;
		        
			case WebServices.SURRENDER_GAME:
				receiver.send(ServiceStatus.STATUS_RUNNING, Bundle.EMPTY);
				
		        try {
					GameServiceProxy proxy = new GameServiceProxy();
					// Extra names differ per call ("surrenderRequest", "ultimatumRequest"), and
					// the client must use the exact name each case reads.
					receiver.send(ServiceStatus.STATUS_FINISHED, proxy.surrender(intent.getParcelableExtra("surrenderRequest")));					
		        }
		        catch (Exception e) {
		        	receiver.send(ServiceStatus.STATUS_ERROR, buildErrorBundle(e, webServiceId));
				}
		        
		        break;
		        
			case WebServices.ISSUE_ULTIMATUM:
				receiver.send(ServiceStatus.STATUS_RUNNING, Bundle.EMPTY);
				
		        try {
					GameServiceProxy proxy = new GameServiceProxy();
					receiver.send(ServiceStatus.STATUS_FINISHED, proxy.issueUltimatum(intent.getParcelableExtra("ultimatumRequest")));					
		        }
		        catch (Exception e) {
		        	receiver.send(ServiceStatus.STATUS_ERROR, buildErrorBundle(e, webServiceId));
				}
		        
		        break;
		        
			case WebServices.SEEK_PLAYER:
				receiver.send(ServiceStatus.STATUS_RUNNING, Bundle.EMPTY);
				
		        try {
					AccountServiceProxy proxy = new AccountServiceProxy();
					// The name travels under "userName"; getStringExtra yields null when it is
					// absent, which seekPlayer turns into the text "null".
					receiver.send(ServiceStatus.STATUS_FINISHED, proxy.seekPlayer(intent.getStringExtra("userName")));					
		        }
		        catch (Exception e) {
		        	receiver.send(ServiceStatus.STATUS_ERROR, buildErrorBundle(e, webServiceId));
				}
		        
		        break;
				
			default:
				// An unknown id gets no RUNNING signal, only an immediate STATUS_ERROR whose text
				// comes from this exception.
				receiver.send(ServiceStatus.STATUS_ERROR, buildErrorBundle(new Exception("Unconfigured WebServiceId"), webServiceId));
				
		}
	}
	
	/**
	 * "error" holds e.toString(): the exception's class name, followed by ": " and its message
	 * when it has one, such as "java.io.IOException: timeout".
	 */
	private Bundle buildErrorBundle(Exception e, int serviceId) {
		Bundle b = new Bundle();
		b.putString("error", e.toString());
		b.putInt("webservice", serviceId);
		return b;
	}
}
