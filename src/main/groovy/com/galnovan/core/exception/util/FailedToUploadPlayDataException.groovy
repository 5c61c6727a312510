/*
 * Checked exception whose constructor stores the message in its own property rather than passing
 * it to the superclass.
 */
package com.galnovan.core.exception.util

class FailedToUploadPlayDataException extends Exception {

    String message = ''

    public FailedToUploadPlayDataException(String message) {
        this.message = message
    }
}
