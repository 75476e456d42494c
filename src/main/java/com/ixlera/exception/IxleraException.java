/*
 * Unchecked error the tracker raises for an empty key or an instance that was never created.
 */
package com.ixlera.exception;

public class IxleraException extends RuntimeException{
	private static final long serialVersionUID = 2355025893650692799L;

	public IxleraException(String message){
		super(message);
	}
}
