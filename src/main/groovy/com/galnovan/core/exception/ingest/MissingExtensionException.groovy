/*
 * Checked ingest exception whose text is kept in its own message property, not the superclass.
 */
package com.galnovan.core.exception.ingest

class MissingExtensionException extends Exception {
    String message = ""

    MissingExtensionException(String message) {
        this.message = message
    }
}
