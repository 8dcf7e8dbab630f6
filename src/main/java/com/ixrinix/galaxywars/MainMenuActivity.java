/*
 * Sets up the full-screen menu view, then on every resume loads sounds and bitmaps into the shared
 * managers, restarts the view's frame loop and listens for game-update broadcasts until pause.
 * Push registration runs on its own thread at creation, and billing starts at creation, then
 * queries the upgrade once started. Results of the screens it starts come back through
 * onActivityResult, keyed by request code, and go to the view. The view calls back into the public
 * methods for toasts, dialogs and purchases.
 */
package com.ixrinix.galaxywars;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ixrinix.billing.IInAppBillingListener;
import com.ixrinix.billing.InAppBillingManager;
import com.ixrinix.billing.PurchaseInfo;
import com.ixrinix.common.AnimationImage;
import com.ixrinix.common.ContextManager;
import com.ixrinix.common.ImageManager;
import com.ixrinix.common.SoundManager;
import com.ixrinix.galaxywars.common.MainMenuViewMP;
import com.ixrinix.galaxywars.common.PaintManager;
import com.ixrinix.galaxywars.gcm.gcmIntentService;
import com.ixrinix.galaxywars.services.model.PlayerAccount;

/**
 * Launcher screen: hosts MainMenuViewMP and answers its calls for dialogs, toasts, purchases and
 * the login and player search screens.
 */
public class MainMenuActivity extends Activity implements IInAppBillingListener {
	/**
	 * The sender id handed to GoogleCloudMessaging.register.
	 */
	static final String GCM_SENDER_ID = "GW_GCM_SENDER";
	MainMenuViewMP mv = null;
	InAppBillingManager billingManager;
	AlertDialog dlg = null;

	// Game updates while the menu is open refresh the multiplayer list.
	private BroadcastReceiver rebroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// The view returns true when it acted on the update; only then are the turn
			// notification and the stored notice cleared.
			if (mv.onGCMUpdate(intent.getIntExtra("messageType", 0))) {
				cancelPendingNotifications();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Always replaced here, unlike the other screens, which set it only when it is still null.
		ContextManager.ctx = getApplicationContext();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mv = new MainMenuViewMP(this, this);
		setContentView(mv);

		// Cleared again in onDestroy, but only while this name is still the stored one.
		SettingsManager.saveActiveActivity("com.ixrinix.galaxywars.MainMenuActivity");
		registerGCM();

		billingManager = new InAppBillingManager();
		// Startup answers through onStartupComplete or onStartupFailed below.
		billingManager.init(this, InAppBillingManager.BILLING_PROVIDER_GOOGLE, "YOUR_BASE64_PUBLIC_KEY", this);
	}

	/**
	 * Registers with the push service off the UI thread, unless this app version already holds
	 * an id.
	 */
	private void registerGCM() {
		// Example: an id stored under app version 7 is reused while the app is version 7; after an
		// update to 8 the versions differ and registration runs again.
		if (!"".equals(SettingsManager.getRegistrationId())
				&& SettingsManager.getGCMRegisteredAppVersionCode() == SettingsManager.getAppVersionCode()) {
			return;
		}
		final Context ctx = getApplicationContext();
		// register is a blocking network call, so it runs on a new thread; the static flags it
		// sets are read elsewhere without waiting for it.
		new Thread() {
			@Override
			public void run() {
				try {
					String regId = GoogleCloudMessaging.getInstance(ctx).register(GCM_SENDER_ID);
					SettingsManager.storeRegistrationId(regId, SettingsManager.getAppVersionCode());
					SettingsManager.isGCMCompatable = true;
				} catch (Exception ex) {
					Log.e("kre.galaxywars", "GCM registration failed", ex);
					SettingsManager.isGCMCompatable = false;
					// String.valueOf turns a null message into the text "null" instead of storing
					// null.
					SettingsManager.GCMRegError = String.valueOf(ex.getMessage());
				}
			}
		}.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		SettingsManager.refreshSettings();
		// Runs on every resume, but the add methods skip keys already filled, so only the first
		// resume decodes files.
		initResources();
		// When the view reports its surface already made, the frame loop is started here.
		if (mv.surfaceCreated) {
			mv.createThread(mv.getHolder());
		}
		// Registered only from resume to pause, so broadcasts while the screen is hidden are not
		// delivered to this receiver.
		registerReceiver(rebroadcastReceiver, new IntentFilter("com.ixrinix.galaxywars.gcm.gameupdate"));
		mv.onResume();
	}

	@Override
	public void onPause() {
		// Stops the frame loop and waits for it before the activity pauses.
		mv.terminateThread();
		// Must pair with the registerReceiver in onResume; unregistering a receiver that is not
		// registered throws IllegalArgumentException.
		unregisterReceiver(rebroadcastReceiver);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		SettingsManager.clearActiveActivity("com.ixrinix.galaxywars.MainMenuActivity");
		// Billing setup may not have finished, so it is disposed only when initialized.
		if (billingManager.isInitialized()) {
			billingManager.onDispose();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (SettingsManager.soundEnabled()) {
			// Key 3 is the whoosh_out sound loaded in initResources.
			SoundManager.playSound(3);
		}
		// The view closes an open tab first; with none open the menu quits.
		if (!mv.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 0 when the extra is absent, so only a positive id opens a game.
		long gameId = intent.getLongExtra("gameId", 0);
		if (gameId > 0) {
			// Tapped on a turn notification
			mv.launchMultiplayerGame(gameId);
		}
	}

	public void onUpdate(long elapsedTime) {

	}

	public void issueToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void launchPremiumUpgrade() {
		billingManager.launchPurchaseFlow("galaxy_wars_pro_upgrade");
	}

	public void ShowUpdateRequiredMessage() {
		showMessage(R.string.dlg_update_title, R.string.dlg_update_required, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens this package's page through the market: scheme.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
			}
		});
	}

	public void ShowNetworkRequiredMessage() {
		showMessage(R.string.dlg_network_title, R.string.dlg_network_required, null);
	}

	public void confirmSurrender() {
		showMessage(R.string.dlg_surrender_title, R.string.dlg_surrender, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Runs only on OK; cancel closes the dialog without surrendering.
				mv.surrenderGame();
			}
		});
	}

	/**
	 * A confirm action adds a cancel button; without one the dialog only informs.
	 */
	private void showMessage(int titleId, int messageId, DialogInterface.OnClickListener onConfirm) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle(getString(titleId));
		b.setMessage(getString(messageId));
		// With a null listener OK just closes the dialog.
		b.setPositiveButton(getString(android.R.string.ok), onConfirm);
		if (onConfirm != null) {
			b.setNegativeButton(getString(android.R.string.cancel), null);
		}
		// A dialog still showing is closed first, so at most one stays on screen.
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
		dlg = b.create();
		dlg.show();
	}

	public void cancelPendingNotifications() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Turn notification id
		nm.cancel(gcmIntentService.NOTIFICATION_ID);
		// Afterwards getTurnNoticeGameId returns -1 until a new notice is stored.
		SettingsManager.clearTurnNoticeSwitch();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10001 goes to the billing manager whatever the result; 101072 and 112002 are acted on
		// only with RESULT_OK.
		if (requestCode == 10001) {
			billingManager.onHandleActivityResult(requestCode, resultCode, data);
		} else if (requestCode == 101072 && resultCode == RESULT_OK) {
			// Both view calls run on a successful login, in this order.
			mv.onLoginSucceeded();
			mv.onAccountReceived();
		} else if (requestCode == 112002 && resultCode == RESULT_OK && data != null) {
			// The PlayerAccount that PlayerSearchActivity puts under "playerAccount".
			PlayerAccount player = data.getParcelableExtra("playerAccount");
			mv.onInvitePlayerSearchResult(player);
		}
	}

	private void initResources() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// GameView later replaces these with the surface's own size in surfaceChanged.
		ContextManager.screenWidth = dm.widthPixels;
		ContextManager.screenHeight = dm.heightPixels;
		PaintManager.init();

		// Only the first call builds the pool; later resumes reuse it, and addSound ignores keys
		// that already hold a sound.
		SoundManager.initSoundManager(getApplicationContext());
		SoundManager.addSound(1, R.raw.tap);
		SoundManager.addSound(0, R.raw.star_select);
		SoundManager.addSound(2, R.raw.whoosh_in);
		SoundManager.addSound(3, R.raw.whoosh_out);
		SoundManager.addSound(4, R.raw.chime);
		SoundManager.addSound(5, R.raw.battle_sounds);
		SoundManager.addSound(6, R.raw.fleet_warp);
		SoundManager.addSound(7, R.raw.chime_enemy);

		ImageManager.initImageManager();
		addImage(0, R.drawable.nebula);
		addImage(4, R.drawable.mini_nebula);
		addImage(11, R.drawable.jumpable_selector);
		addImage(12, R.drawable.title);
		addImage(15, R.drawable.google_plus);
		addImage(18, R.drawable.alpha_fog);
		// UI colors: 0 blue, 1 green, 2 yellow, 3 red
		int[] waitIds = {8, 24, 25, 26};
		int[] waitRes = {R.drawable.wait_blue, R.drawable.wait_green, R.drawable.wait_yellow, R.drawable.wait_red};
		int[] skinRes = {R.drawable.gw_ui_blue, R.drawable.gw_ui_green, R.drawable.gw_ui_yellow, R.drawable.gw_ui_red};
		// getUIColor returns 0 to 3, so it always indexes the arrays. Example: color 2 stores
		// wait_yellow under id 25 and gw_ui_yellow under id 22.
		int color = SettingsManager.getUIColor();
		addImage(waitIds[color], waitRes[color]);
		addImage(20 + color, skinRes[color]);

		// rows and cols give the grid the sheet is cut into, e.g. ships as 4 by 4 cells.
		addAnimation(1, R.drawable.stars, 1, 7);
		addAnimation(5, R.drawable.ships, 4, 4);
		addAnimation(19, SettingsManager.isHighDefGraphics() ? R.drawable.star_anim : R.drawable.star_anim_lo, 7, 8);
		addAnimation(7, R.drawable.ships_disabled, 4, 4);
		addAnimation(6, R.drawable.control_animation, 4, 21);
		addAnimation(9, R.drawable.battle_animation, 1, 14);
		addAnimation(10, R.drawable.stations, 4, 4);
	}

	private void addImage(int id, int resId) {
		// Bitmaps are decoded only for empty ids, so repeated resumes do not decode them again.
		if (ImageManager.getImage(id) == null) {
			ImageManager.addImage(id, BitmapFactory.decodeResource(getResources(), resId), true);
		}
	}

	private void addAnimation(int id, int resId, int rows, int cols) {
		if (ImageManager.getAnimationImage(id) == null) {
			ImageManager.addAnimationImage(id, new AnimationImage(BitmapFactory.decodeResource(getResources(), resId), rows, cols));
		}
	}

	@Override
	public void onPurchaseComplete(PurchaseInfo purchaseInfo) {
		// Set at once, before any product query confirms it.
		SettingsManager.isProVersion = true;
		mv.hideWaitCursor();
	}

	@Override
	public void onPurchaseFailed() {
		mv.hideWaitCursor();
		issueToast(getString(R.string.purchase_failed));
	}

	@Override
	public void onStartupComplete() {
		// Checks the upgrade as soon as billing is up, so an earlier purchase is found.
		billingManager.queryProduct("galaxy_wars_pro_upgrade");
	}

	@Override
	public void onStartupFailed() { }

	@Override
	public void onProductQueryComplete(String sku, boolean isPurchased) {
		// The query can only turn the flag on; a true flag is never reset here.
		if ("galaxy_wars_pro_upgrade".equals(sku) && !SettingsManager.isProVersion) {
			SettingsManager.isProVersion = isPurchased;
		}
	}

	@Override
	public void onProductConsumed(PurchaseInfo purchaseInfo) { }
}
