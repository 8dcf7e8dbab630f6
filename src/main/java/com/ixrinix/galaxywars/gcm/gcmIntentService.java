package com.ixrinix.galaxywars.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.R;
import com.ixrinix.galaxywars.SettingsManager;

/**
 * Handles one push at a time on a worker thread. It posts a notification, records the turn notice
 * and rebroadcasts the message type and game id to any running game.
 */
public class gcmIntentService extends IntentService {
	public static final int NOTIFICATION_ID = 100;
	private static final boolean BYPASS = true;
	public static final String GCM_REBROADCAST_INTENT = "com.ixrinix.galaxywars.gcm.gameupdate";

	public gcmIntentService() {
		super("GalaxyWarsGCMIntentService");
	}

	public gcmIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try{
			// fall back to this service as the shared context
			if (ContextManager.ctx == null) {
				// Fills the shared context only when none is set, so an existing activity context
				// is kept.
				ContextManager.ctx = this;
			}

			SettingsManager.refreshSettings();
			Bundle extras = intent.getExtras();
			try{
				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
				// The getMessageType() intent parameter must be the intent you received
				// in your BroadcastReceiver.
				String gcmMessageType = gcm.getMessageType(intent);

				if (!extras.isEmpty()) { // has effect of unparcelling Bundle
					// Only regular GCM messages are handled; errors and deletions are ignored.
					if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(gcmMessageType)) {
					} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(gcmMessageType)) {
					} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(gcmMessageType)) {
						String message = intent.getStringExtra("message");
						String strMessageType = intent.getStringExtra("messageType");
						// A missing or non-numeric messageType throws here and ends in an ERROR
						// notification.
						int messageType = Integer.parseInt(strMessageType);
						String strGameId = intent.getStringExtra("gameId");
						int gameId = 0;
						// An empty gameId becomes 0. A missing one is null, still reaches parseInt
						// and throws.
						if(!"".equals(strGameId)) gameId = Integer.parseInt(strGameId);
						sendNotification(message, messageType, gameId);
						SettingsManager.setTurnNoticeSwitch(gameId, messageType);

						// Post the update to a broadcast receiver so it can try to handle it in realtime when
						// multiplayer game is active
						Intent intentGameUpdate = new Intent(GCM_REBROADCAST_INTENT);
						// Both extras go out as int, so receivers must read them with getIntExtra.
						intentGameUpdate.putExtra("messageType", messageType);
						intentGameUpdate.putExtra("gameId", gameId);
						sendBroadcast(intentGameUpdate); // tell the current GalaxyWars multiplayer game (if active) to update
						Log.i("kre.galaxywars", " GCM Service Processed: " + extras.toString());
					}//messagetype
				}//empty
			}catch(Exception ex){
				// Any failure while handling a message is shown as a type-0 notification for game
				// 0.
				sendNotification("ERROR:"+ex.getMessage(), 0, 0);
			}
		}catch (Exception ex) {
			// Only reached if the error notification itself fails. The wake lock is still released
			// in finally.
			Log.e("kre.galaxywars", "Exception processing GCM Intent", ex);
		} finally {
			// Release the wake lock provided by the WakefulBroadcastReceiver.
			gcmBroadcastReceiver.completeWakefulIntent(intent);
		}
	}

	// Put the message into a notification and post it.
	private void sendNotification(String msg, int messageType, long gameId) {
		if(SettingsManager.useNotifications()){
			NotificationManager mNotificationManager = 
					(NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
			Intent targetIntent = new Intent(this, gcmNotificationLauncherService.class);
			targetIntent.putExtra("messageType", messageType);
			// Stored as long. The launcher service reads it with getLongExtra, so the two types
			// must stay in step.
			targetIntent.putExtra("gameId", gameId);
			PendingIntent contentIntent = PendingIntent.getService(this,
					0,
					targetIntent,
					PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
			.setSmallIcon(R.drawable.icon_notification)
			.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.kiraen_bs1))
			.setContentTitle("Galaxy Wars: Star Warfare") 
			.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
			.setAutoCancel(true)
			.setLights(Color.BLUE, 200, 1000)
			.setContentText(msg);
			if(SettingsManager.vibrateNotifications())
				mBuilder.setVibrate(new long[]{0, 500, 200, 200, 200, 100});

			mBuilder.setContentIntent(contentIntent);
			// A fixed NOTIFICATION_ID means each new notification replaces the one before it.
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		}
	}
}
