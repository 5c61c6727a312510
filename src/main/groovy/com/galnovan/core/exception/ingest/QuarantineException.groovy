/*
 * Checked ingest exception whose text is kept in its own message property, not the superclass.
 */
package com.galnovan.core.exception.ingest

class QuarantineException extends Exception {
    String message = ""

    QuarantineException(String message) {
        this.message = message
    }
}
