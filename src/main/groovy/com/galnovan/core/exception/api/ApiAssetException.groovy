/*
 * Checked exception that holds a single message string set when it is constructed.
 */
package com.galnovan.core.exception.api

public class ApiAssetException extends Exception {

	/**
	 * Defaults to an empty string; the constructor replaces it, and the generated getter shadows
	 * Throwable.getMessage().
	 */
	String message = ""

	public ApiAssetException(String message) {
		this.message = message
	}
}
