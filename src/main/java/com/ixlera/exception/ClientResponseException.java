package com.ixlera.exception;

@SuppressWarnings("serial")
public class ClientResponseException extends RuntimeException {

}
