/*
 * Represents one client's event, tagged with an object type by addProduct, removeProduct or params
 * and stamped with its creation time in milliseconds. Its toJSON sends the type, the client's
 * customIdentify, the time and the label. It adds a params object built from the attached product,
 * if there is one, plus the custom attributes.
 */
package com.ixlera.producers;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class Event extends AbstractIxleraProducer{
	private String objectType;
	private String label;
	private AbstractIxleraProducer object;
	private Client client;
	private long time;

	public Event(Client client){
		this.client = client;
		Calendar newCalendar = GregorianCalendar.getInstance();
        newCalendar.setTimeZone(TimeZone.getTimeZone("Europe/Warsaw"));
        time = newCalendar.getTimeInMillis();
	}
	public void addProduct(Product p) {
		this.object = p;
		objectType = "product.add";

	}

	public void removeProduct(Product p){
		this.object = p;
		objectType = "product.remove";
	}

	/**
	 * Copies every entry of params into the custom attributes, and a null map is skipped. A later
	 * call replaces the type set by addProduct or removeProduct.
	 */
	public void params(String name, HashMap<String, String> params){
		if(params != null) {
			for(Map.Entry<String, String> entry : params.entrySet()){
				addCustomAttribute(entry.getKey(), entry.getValue());
			}
		}

		this.label = name;
		objectType = "event.track";
	}

	public void params(String name){
		this.label = name;
		objectType = "event.track";
	}

	@Override
	public JSONObject toJSON() throws JSONException, IllegalArgumentException, IllegalAccessException, InstantiationException{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("object", this.objectType);
		jsonObject.put("customIdentify", this.client.getCustomIdentify());
		jsonObject.put("time", this.time);
		jsonObject.put("label", label);

		JSONObject params;

		if(object != null) {
			params = this.object.toJSON();
		} else{
			params = new JSONObject();
		}

		// Custom attributes are merged after the product fields, so an attribute with the same key
		// as a product field replaces it.
		buildJsonFromHashMap(params, this.customAttributes);

		jsonObject.put("params", params);

		return jsonObject;
	}
}
