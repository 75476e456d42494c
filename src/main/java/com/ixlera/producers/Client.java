/*
 * Carries the customer identifier that tracked items send as customIdentify.
 */
package com.ixlera.producers;

public class Client {
	private String customIdentify;

	public Client(String customIdentify){
		this.customIdentify = customIdentify;
	}

	public String getCustomIdentify() {
		return customIdentify;
	}
}
