/*
 * Represents the local player's account and moves it between SharedPreferences, JSON and a Parcel,
 * each with its own key names or field order. It also compares stored versions with the running
 * app's version code from SettingsManager. From that it answers three questions: whether login is
 * needed, whether a newer server version is advertised, and whether the app is too old to be
 * supported. The three stores carry different field sets, so a field added in one method reaches
 * the others only if it is added there too.
 */
package com.ixrinix.galaxywars.services.model;

import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.ixrinix.common.web.IJSONParsable;
import com.ixrinix.galaxywars.SettingsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayerAccount implements Parcelable, IJSONParsable
{
	public static final int ACCOUNT_TYPE_GOOGLE = 1;
	public static final int ACCOUNT_TYPE_EMAIL_ONLY = 2;
	
	/**
	 * Zero is the default when nothing is stored, both here and in the prefs constructor.
	 */
	private long id = 0;
	/**
	 * A new instance defaults to email-only, but the prefs constructor falls back to
	 * ACCOUNT_TYPE_GOOGLE when no type is stored.
	 */
	private int accountType = ACCOUNT_TYPE_EMAIL_ONLY;
	public boolean isRegistered = false;
	public String emailAddress;
	public String displayName;
	public String password;
	public String gcmRegKey;
	/**
	 * A new instance starts both version fields at 9, while the prefs constructor falls back to 0
	 * when a key is missing.
	 */
	public int minSupportedVersion = 9;
	public int currentServerVersion = 9;
	public int gcmRegVersion = 0;
	
	public PlayerAccount()
	{
	}
	
	/**
	 * The prefs keys for emailAddress and gcmRegVersion are email and gcmRegAppVersion. These
	 * differ from the field names, and writeToPrefs uses the same keys.
	 */
	public PlayerAccount(SharedPreferences _prefs)
	{
		id = _prefs.getLong("id", 0);
		accountType = _prefs.getInt("accountType", ACCOUNT_TYPE_GOOGLE);
		emailAddress = _prefs.getString("email", "");
		displayName = _prefs.getString("displayName", "");
		isRegistered = _prefs.getBoolean("isRegistered", false);
		gcmRegKey = _prefs.getString("gcmRegKey", "");
		minSupportedVersion = _prefs.getInt("minSupportedVersion", 0);
		currentServerVersion = _prefs.getInt("currentServerVersion", 0);
		gcmRegVersion = _prefs.getInt("gcmRegAppVersion", 0);
	}
	
	public PlayerAccount(Parcel _parcel)
	{
		id = _parcel.readLong();
		accountType = _parcel.readInt();
		emailAddress = _parcel.readString();
		displayName = _parcel.readString();
		password = _parcel.readString();
		gcmRegKey = _parcel.readString();
		minSupportedVersion = _parcel.readInt();
		currentServerVersion = _parcel.readInt();
	}
	
	public long getId()
	{
		return id;
	}
	
	public int getAccountType()
	{
		return accountType;
	}
	
	public String getEmailAddress()
	{
		return emailAddress;
	}
	
	public String getDisplayName()
	{
		return displayName;
	}
	
	public String getPassword()
	{
		return password;
	}
	
	/**
	 * Login is needed when the account is not registered or a GCM registration is due. A
	 * registration is due when gcmRegKey is empty on a device flagged GCM-compatible, or when
	 * gcmRegVersion is below the app version code. For example, a registered account with a key
	 * set, gcmRegVersion 5 and app version 6 returns true. The non-short-circuit | evaluates both
	 * booleans, which has no side effect here.
	 */
	public boolean requiresLogin()
	{
		boolean gcmRequired = false;
		
		if (gcmRegKey.equalsIgnoreCase("") && SettingsManager.isGCMCompatable)
			gcmRequired = true;
		
		if (!gcmRequired)
			if (gcmRegVersion < SettingsManager.getAppVersionCode())
				gcmRequired = true;
		
		return !isRegistered | gcmRequired;
	}
	
	public boolean updateAvailable()
	{
		return SettingsManager.getAppVersionCode() < currentServerVersion;
	}
	
	public boolean requiresUpdate()
	{
		// With app version code 8 and minSupportedVersion 9 this returns true. updateAvailable
		// applies the same test to currentServerVersion.
		return SettingsManager.getAppVersionCode() < minSupportedVersion;
	}
	
	public void writeToPrefs(SharedPreferences.Editor _editor)
	{
		_editor.putLong("id", this.id);
		_editor.putInt("accountType", this.accountType);
		_editor.putString("email", this.emailAddress);
		_editor.putString("displayName", this.displayName);
		_editor.putBoolean("isRegistered", this.isRegistered);
		_editor.putInt("minSupportedVersion", this.minSupportedVersion);
		_editor.putInt("currentServerVersion", this.currentServerVersion);
		_editor.putInt("gcmRegAppVersion", this.gcmRegVersion);
	}
	
	// IJSONPArsable implementation
	public JSONObject getJSONObject() throws JSONException
	{
		JSONObject result = null;
		
		try
		{
			result = new JSONObject();
			result.put("id", id);
			result.put("accountType", accountType);
			result.put("emailAddress", emailAddress);
			result.put("displayName", displayName);
			result.put("password", password);
			result.put("gcmRegKey", gcmRegKey);
			result.put("minSupportedVersion", minSupportedVersion);
			result.put("currentServerVersion", currentServerVersion);
		}
		catch (Exception ex)
		{
			Log.e("PlayerAccount", "Error producing JSONObject", ex);
		}
		
		return result;
	}
	
	public void loadFromJSON(JSONObject _obj) throws JSONException
	{
		try
		{
			id = _obj.getLong("id");
			accountType = _obj.getInt("accountType");
			emailAddress = _obj.getString("emailAddress");
			displayName = _obj.getString("displayName");
			password = _obj.getString("password");
			gcmRegKey = _obj.getString("gcmRegKey");
			minSupportedVersion = _obj.getInt("minSupportedVersion");
			currentServerVersion = _obj.getInt("currentServerVersion");
		}
		catch (Exception ex)
		{
			// Failures are logged and swallowed. Fields read before the bad key hold their new
			// values, and later ones keep their old values.
			Log.e("Member", "Error loading from JSONObject", ex);
		}
	}
	
	// Parcelable implementation
	public int describeContents()
	{
		return 0;
	}
	
	public void writeToParcel(Parcel _out, int _flags)
	{
		_out.writeLong(id);
		_out.writeInt(accountType);
		_out.writeString(emailAddress);
		_out.writeString(displayName);
		_out.writeString(password);
		_out.writeString(gcmRegKey);
		_out.writeInt(minSupportedVersion);
		_out.writeInt(currentServerVersion);
	}
	
	public static final Parcelable.Creator<PlayerAccount> CREATOR = new Parcelable.Creator<PlayerAccount>()
	{
		public PlayerAccount createFromParcel(Parcel _in)
		{
			return new PlayerAccount(_in);
		}

		public PlayerAccount[] newArray(int _size)
		{
			return new PlayerAccount[_size];
		}
	};
}
