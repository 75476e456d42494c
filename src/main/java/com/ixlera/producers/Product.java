/*
 * One product line with id, name, price and quantity, sent under the annotated JSON keys; orderId
 * stays null unless set, and in the tests it only appears in products sent with a transaction.
 */
package com.ixlera.producers;

import com.ixlera.IxleraJsonField;

public class Product extends AbstractIxleraProducer {
	@IxleraJsonField(fieldName="id")
	private String id;
	@IxleraJsonField(fieldName="name")
	private String name;
	@IxleraJsonField(fieldName="price")
	private double price;
	@IxleraJsonField(fieldName="quantity")
	private int quantity;
	@IxleraJsonField(fieldName="orderId")
	private String orderId;

	public Product(String id, String name, double price, int quantity){
		this.id = id;
		this.name = name;
		this.price = price;
		this.quantity = quantity;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
