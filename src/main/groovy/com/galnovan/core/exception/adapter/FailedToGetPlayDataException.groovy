/*
 * Checked exception that carries only the message text its caller supplies.
 */
package com.galnovan.core.exception.adapter

public class FailedToGetPlayDataException extends Exception {

	/**
	 * Groovy generates getMessage() for this property, which overrides Throwable's, so this text
	 * is what gets reported.
	 */
	String message = ""

	public FailedToGetPlayDataException(String message) {
		this.message = message
	}
}
