/*
 * Checked exception whose message lives in a Groovy property, so the generated getter answers
 * getMessage().
 */
package com.galnovan.core.exception.general

public class ValidationException extends Exception {
    String message = ""

    public ValidationException(String message) {
        this.message = message
    }
}
