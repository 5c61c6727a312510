/*
 * Checked exception that keeps its message in a Groovy property, whose generated getMessage
 * returns it.
 */
package com.galnovan.core.exception.storage

class StorageException extends Exception {

    String message = ''

    public StorageException(String message) {
        this.message = message
    }
}
