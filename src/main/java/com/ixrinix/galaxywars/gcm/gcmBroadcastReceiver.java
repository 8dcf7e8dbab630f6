package com.ixrinix.galaxywars.gcm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * Passes every push intent to gcmIntentService under a wake lock. The service must call
 * completeWakefulIntent to release that lock.
 */
public class gcmBroadcastReceiver extends WakefulBroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("kre.galaxywars", "gcmBroadcastReceiver onReceive");
		// Explicitly specify that GcmIntentService will handle the intent.
		ComponentName comp = new ComponentName(context.getPackageName(),
				gcmIntentService.class.getName());
		// Start the service, keeping the device awake while it is launching.
		startWakefulService(context, (intent.setComponent(comp)));
		setResultCode(Activity.RESULT_OK);
		Log.i("kre.galaxywars", "gcmBroadcastReceiver RESULT_OK");
	}
}
