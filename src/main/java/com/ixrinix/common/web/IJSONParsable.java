/*
 * Contract for objects that fill themselves from a JSONObject and can produce one describing their
 * state.
 */
package com.ixrinix.common.web;

import org.json.JSONException;
import org.json.JSONObject;

public interface IJSONParsable
{
    public abstract void loadFromJSON(JSONObject json) throws JSONException;

    public abstract JSONObject getJSONObject() throws JSONException;
}
