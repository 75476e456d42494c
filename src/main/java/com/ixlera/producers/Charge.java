/*
 * Holds a transaction's order id and amount; the annotations name the JSON keys each field is sent
 * under.
 */
package com.ixlera.producers;

import com.ixlera.IxleraJsonField;

public class Charge extends AbstractIxleraProducer {
	@IxleraJsonField(fieldName="orderId")
	private String orderId;
	@IxleraJsonField(fieldName="amount")
	private double amount;

	public Charge(String orderId, double amount){
		this.orderId = orderId;
		this.amount = amount;
	}

	public String getOrderId() {
		return orderId;
	}
}
