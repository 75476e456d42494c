/*
 * Unchecked wrapper that carries an underlying cause as a runtime exception.
 */
package com.ixlera.exception;

@SuppressWarnings("serial")
public class ClientResponseException extends RuntimeException {
	public ClientResponseException(Throwable cause){
		super(cause);
	}
}
