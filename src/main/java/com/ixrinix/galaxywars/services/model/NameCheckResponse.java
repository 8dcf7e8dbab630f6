/*
 * Carries two name-check results, whether the name is available and whether it is acceptable. Both
 * are booleans that travel through JSON directly and through a Parcel as ints.
 */
package com.ixrinix.galaxywars.services.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixrinix.common.web.IJSONParsable;

import org.json.JSONException;
import org.json.JSONObject;

public class NameCheckResponse implements Parcelable, IJSONParsable
{
	public boolean nameAvailable;
	public boolean nameAcceptable;
	
	public NameCheckResponse()
	{
	}
	
	public NameCheckResponse(Parcel _parcel)
	{
		// Only the int 1 reads as true; 0 or any other value gives false. This decoding must stay
		// in step with writeToParcel.
		nameAvailable = _parcel.readInt() == 1;
		nameAcceptable = _parcel.readInt() == 1;
	}
	
	// IJSONPArsable implementation
	public JSONObject getJSONObject() throws JSONException
	{
		JSONObject result = new JSONObject();
		result.put("nameAvailable", nameAvailable);
		result.put("nameAcceptable", nameAcceptable);

		return result;
	}
	
	public void loadFromJSON(JSONObject _obj) throws JSONException
	{
		nameAvailable = _obj.getBoolean("nameAvailable");
		nameAcceptable = _obj.getBoolean("nameAcceptable");
	}
	
	// Parcelable implementation
	public int describeContents()
	{
		return 0;
	}
	
	public void writeToParcel(Parcel _out, int _flags)
	{
		// Each boolean is written as an int, 1 for true and 0 for false, availability first and
		// acceptability second.
		if (nameAvailable)
			_out.writeInt(1);
		else
			_out.writeInt(0);
		
		if (nameAcceptable)
			_out.writeInt(1);
		else
			_out.writeInt(0);
	}
	
	public static final Parcelable.Creator<NameCheckResponse> CREATOR = new Parcelable.Creator<NameCheckResponse>()
	{
		public NameCheckResponse createFromParcel(Parcel _in)
		{
			return new NameCheckResponse(_in);
		}

		public NameCheckResponse[] newArray(int _size)
		{
			return new NameCheckResponse[_size];
		}
	};
}
