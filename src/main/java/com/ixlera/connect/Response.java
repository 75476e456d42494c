/*
 * Immutable pair of status code and body, which sendSyncPostData builds from a completed HTTP
 * answer.
 */
package com.ixlera.connect;

public class Response {
	private int statusCode;
	private String body;

	public Response(int statusCode, String body){
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getBody() {
		return body;
	}
}
