package com.ixrinix.galaxywars;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ixrinix.common.ContextManager;
import com.ixrinix.galaxywars.model.CampaignLevelFactory;
import com.ixrinix.galaxywars.model.GameStartParameters;

/**
 * Process-wide game state and the stored settings. The user's options are read from the default
 * preferences that PreferencesActivity writes; everything else lives in the
 * "com.ixrinix.galaxywars.settings" preferences, which AccountManager shares.
 */
public class SettingsManager {
	private static final String SETTINGS = "com.ixrinix.galaxywars.settings";

	// option keys and defaults, as in res/xml/preferences.xml
	private static final String PREF_SOUND = "sound_enabled";
	private static final String PREF_STAR_ANIMATIONS = "star_animations";
	private static final String PREF_ZOOM_CONTROLS = "zoom_controls";
	private static final String PREF_HIGH_DEF = "high_def_graphics";
	private static final String PREF_UI_COLOR = "ui_color";
	private static final String PREF_NOTIFICATIONS = "notifications";
	private static final String PREF_VIBRATE = "vibrate";

	public static GameStartParameters gameStartParms = null;
	public static boolean isProVersion = false;
	public static boolean isTutorial = false;
	// Assumed until a GCM registration fails.
	public static boolean isGCMCompatable = true;
	public static String GCMRegError = "";
	/**
	 * Mirrors the stored "id": every write of it, by AccountManager too, updates this field.
	 */
	public static long playerAccountId = 0;

	private static SharedPreferences watchedSettings = null;
	private static final SharedPreferences.OnSharedPreferenceChangeListener idListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			// A null key means the prefs were cleared.
			if (key == null || "id".equals(key))
				playerAccountId = prefs.getLong("id", 0);
		}
	};

	private static synchronized SharedPreferences getSettings() {
		SharedPreferences settings = ContextManager.ctx.getSharedPreferences(SETTINGS, 0);
		if (settings != watchedSettings) {
			if (watchedSettings != null)
				watchedSettings.unregisterOnSharedPreferenceChangeListener(idListener);
			settings.registerOnSharedPreferenceChangeListener(idListener);
			watchedSettings = settings;
			playerAccountId = settings.getLong("id", 0);
		}
		return settings;
	}

	private static SharedPreferences getOptions() {
		return PreferenceManager.getDefaultSharedPreferences(ContextManager.ctx);
	}

	/**
	 * Options are read on every call, so this only re-reads the cached account id.
	 */
	public static void refreshSettings() {
		getPlayerAccountId();
	}

	public static long getPlayerAccountId() {
		playerAccountId = getSettings().getLong("id", 0);
		return playerAccountId;
	}

	// user options
	public static boolean soundEnabled() {
		return getOptions().getBoolean(PREF_SOUND, true);
	}

	public static boolean starAnimationsEnabled() {
		return getOptions().getBoolean(PREF_STAR_ANIMATIONS, true);
	}

	public static boolean showZoomControls() {
		// The tutorial teaches the zoom buttons, so it shows them whatever the setting.
		return isTutorial || getOptions().getBoolean(PREF_ZOOM_CONTROLS, false);
	}

	public static boolean isHighDefGraphics() {
		return getOptions().getBoolean(PREF_HIGH_DEF, true);
	}

	/**
	 * 0 blue, 1 green, 2 yellow, 3 red. The list stores the number as text; anything else gives
	 * blue.
	 */
	public static int getUIColor() {
		try {
			int color = Integer.parseInt(getOptions().getString(PREF_UI_COLOR, "0"));
			if (color >= 0 && color <= 3)
				return color;
		} catch (NumberFormatException e) {
		}
		return 0;
	}

	public static boolean useNotifications() {
		return getOptions().getBoolean(PREF_NOTIFICATIONS, true);
	}

	public static boolean vibrateNotifications() {
		return getOptions().getBoolean(PREF_VIBRATE, true);
	}

	// push registration; PlayerAccount reads the same keys
	public static String getRegistrationId() {
		return getSettings().getString("gcmRegKey", "");
	}

	public static int getGCMRegisteredAppVersionCode() {
		return getSettings().getInt("gcmRegAppVersion", 0);
	}

	public static void storeRegistrationId(String regId, int appVersion) {
		getSettings().edit()
			.putString("gcmRegKey", regId)
			.putInt("gcmRegAppVersion", appVersion)
			.commit();
	}

	// multiplayer games, per game id
	public static boolean getMultiplayerGameSyncedFlag(long gameId) {
		return getSettings().getBoolean("gameSynced_" + gameId, false);
	}

	public static void saveMultiplayerGameSyncedFlag(long gameId, boolean synced) {
		getSettings().edit().putBoolean("gameSynced_" + gameId, synced).commit();
	}

	/**
	 * 0 when none is stored.
	 */
	public static long getMultiplayerOpponentId(long gameId) {
		return getSettings().getLong("gameOpponent_" + gameId, 0);
	}

	public static void saveMultiplayerOpponentId(long gameId, long opponentId) {
		getSettings().edit().putLong("gameOpponent_" + gameId, opponentId).commit();
	}

	/**
	 * Records that a push message arrived for the game, so the screen fetches it again on resume.
	 */
	public static void setTurnNoticeSwitch(long gameId, int messageType) {
		getSettings().edit().putLong("turnNoticeGameId", gameId).commit();
	}

	/**
	 * -1 when no notice is pending.
	 */
	public static long getTurnNoticeGameId() {
		return getSettings().getLong("turnNoticeGameId", -1);
	}

	public static void clearTurnNoticeSwitch() {
		getSettings().edit().remove("turnNoticeGameId").commit();
	}

	// the screen in front, as the action that starts it; "" when none
	public static void saveActiveActivity(String name) {
		getSettings().edit().putString("activeActivity", name).commit();
	}

	public static String getActiveActivity() {
		return getSettings().getString("activeActivity", "");
	}

	/**
	 * Clears only when name is still the active one, so a screen closing late does not clear the
	 * screen that replaced it.
	 */
	public static void clearActiveActivity(String name) {
		if (name.equals(getActiveActivity()))
			getSettings().edit().remove("activeActivity").commit();
	}

	// campaign and tutorial progress
	public static int getMaxCampaignCompleted() {
		return getSettings().getInt("maxCampaignCompleted", 0);
	}

	/**
	 * Keeps the highest level id completed, e.g. completing 2 after 3 leaves 3.
	 */
	public static void setMaxCampaignCompleted(int levelId) {
		if (levelId > getMaxCampaignCompleted())
			getSettings().edit().putInt("maxCampaignCompleted", levelId).commit();
	}

	/**
	 * True when the campaign game being played has a next level and that level is open, i.e. its
	 * id is at most the highest completed plus one.
	 */
	public static boolean canAdvanceCampaign() {
		if (gameStartParms == null || gameStartParms.selectedCampaignLevel == null)
			return false;
		int nextLevel = gameStartParms.selectedCampaignLevel.id + 1;
		return CampaignLevelFactory.getCampaignLevel(nextLevel) != null
				&& nextLevel <= getMaxCampaignCompleted() + 1;
	}

	public static int getTutorialStepId() {
		return getSettings().getInt("tutorialStepId", 0);
	}

	public static void setTutorialStepId(int stepId) {
		getSettings().edit().putInt("tutorialStepId", stepId).commit();
	}

	public static int getAppVersionCode() {
		Context ctx = ContextManager.ctx;
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("kre.galaxywars", "Own package not found", e);
			return 0;
		}
	}

	public static String getGoogleAdUnit() {
		return "ca-app-pub-0000000000000000/0000000000";
	}
}
