/*
 * Carries a proposed player name and an email address, converting them to and from JSON and a
 * Parcel.
 */
package com.ixrinix.galaxywars.services.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrinix.common.web.IJSONParsable;

import org.json.JSONException;
import org.json.JSONObject;

public class NameCheckRequest implements Parcelable, IJSONParsable
{
	public String name;
	public String emailAddress;
	
	public NameCheckRequest()
	{
	}
	
	/**
	 * Builds a request directly, whereas the no-argument constructor leaves both fields null until
	 * loadFromJSON or a direct assignment sets them.
	 */
	public NameCheckRequest(String _name, String _emailAddress)
	{
		name = _name;
		emailAddress = _emailAddress;
	}
	
	public NameCheckRequest(Parcel _parcel)
	{
		// Reads name before emailAddress, matching writeToParcel. Both are strings, so swapping
		// the order on one side would silently exchange the two values.
		name = _parcel.readString();
		emailAddress = _parcel.readString();
	}
	
	// IJSONPArsable implementation
	public JSONObject getJSONObject() throws JSONException
	{
		JSONObject result = new JSONObject();
		result.put("name", name);
		result.put("emailAddress", emailAddress);

		return result;
	}
	
	public void loadFromJSON(JSONObject _obj) throws JSONException
	{
		// Both keys are required; a missing one throws JSONException.
		name = _obj.getString("name");
		emailAddress = _obj.getString("emailAddress");
	}
	
	// Parcelable implementation
	public int describeContents()
	{
		return 0;
	}
	
	public void writeToParcel(Parcel _out, int _flags)
	{
		_out.writeString(name);
		_out.writeString(emailAddress);
	}
	
	public static final Parcelable.Creator<NameCheckRequest> CREATOR = new Parcelable.Creator<NameCheckRequest>()
	{
		public NameCheckRequest createFromParcel(Parcel _in)
		{
			return new NameCheckRequest(_in);
		}

		public NameCheckRequest[] newArray(int _size)
		{
			return new NameCheckRequest[_size];
		}
	};
}
