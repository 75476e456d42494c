/*
 * Represents a charge for one client that bundles a Charge, a list of products and a millisecond
 * timestamp set at construction. Its toJSON uses the charge's JSON as the params object and adds a
 * products array to it.
 */
package com.ixlera.producers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Transaction extends AbstractIxleraProducer {
	private ArrayList<Product> products;
	private Charge charge;
	private Client client;
	private long timeTransaction = 0;

	public Transaction(Client client){
		Calendar newCalendar = GregorianCalendar.getInstance();
        newCalendar.setTimeZone(TimeZone.getTimeZone("Europe/Warsaw"));
        this.timeTransaction = newCalendar.getTimeInMillis();
		this.client = client;

		products = new ArrayList<Product>();
	}

	public void addProduct(Product product){
		products.add(product);
	}

	/**
	 * Removal matches with Product.equals and removes only the first match, returning false if
	 * none is found.
	 */
	public boolean removeProduct(Product product){
		return products.remove(product);
	}

	public Charge getCharge() {
		return charge;
	}

	public void setCharge(Charge charge) {
		this.charge = charge;
	}

	public long getTimeTransaction() {
		return timeTransaction;
	}

	public void setTimeTransaction(long timeTransaction) {
		this.timeTransaction = timeTransaction;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	@Override
	public JSONObject toJSON() throws JSONException, IllegalArgumentException, IllegalAccessException, InstantiationException{
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("object", "transaction.charge");
		jsonObject.put("customIdentify", this.client.getCustomIdentify());
		jsonObject.put("time", this.timeTransaction);

		// setCharge must have been called before this, since charge is used here without a null
		// check.
		JSONObject charge = this.charge.toJSON();

		JSONArray products = new JSONArray();
		Iterator<Product> iterator = this.products.iterator();
		Product p;
		while(iterator.hasNext()){
			p = iterator.next();
			// Each product receives the charge's order id before it is serialised, so this call
			// also changes the Product objects the caller still holds.
			p.setOrderId(getCharge().getOrderId());

			products.put(p.toJSON());
		}

		charge.put("products", products);

		jsonObject.put("params", charge);

		return jsonObject;
	}
}
