/*
 * Checked ingest exception whose text is kept in its own message property, not the superclass.
 */
package com.galnovan.core.exception.ingest

class SizeLimitException extends Exception {
    String message = ""

    SizeLimitException(String message) {
        this.message = message
    }
}
