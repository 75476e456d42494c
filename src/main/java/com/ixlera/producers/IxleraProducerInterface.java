/*
 * Contract for objects that serialise themselves to a JSONObject, declaring the reflection errors
 * that serialisation may raise.
 */
package com.ixlera.producers;

import org.json.JSONException;
import org.json.JSONObject;

public interface IxleraProducerInterface{
	public JSONObject toJSON() throws JSONException, IllegalArgumentException, IllegalAccessException, InstantiationException;
}
