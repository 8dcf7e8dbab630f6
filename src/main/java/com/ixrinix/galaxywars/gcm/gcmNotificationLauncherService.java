/*
 * Runs when a posted notification is tapped: reads the message type and game id, then opens the
 * activity named in settings, or the splash screen if none is set, passing both values on.
 */
package com.ixrinix.galaxywars.gcm;

import android.app.IntentService;
import android.content.Intent;

import com.ixrinix.galaxywars.SettingsManager;

public class gcmNotificationLauncherService extends IntentService {

	public gcmNotificationLauncherService() {
		super("GWNotifLauncher");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		int messageType = intent.getIntExtra("messageType", 0);
		long gameId = intent.getLongExtra("gameId", 0);
		String intentTarget = SettingsManager.getActiveActivity();
		if("".equals(intentTarget)){
			intentTarget = "com.ixrinix.galaxywars.SplashActivity";
		}
		Intent launch = new Intent(intentTarget);
		launch.putExtra("messageType", messageType);
		launch.putExtra("gameId", gameId);
		// NEW_TASK is needed to start an activity from a service context; REORDER_TO_FRONT reuses
		// a running instance.
		launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		launch.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		this.getApplicationContext().startActivity(launch);
	}
}
