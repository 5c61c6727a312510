/*
 * Checked exception whose text lives in its own property.
 */
package com.galnovan.core.exception.asset

/**
 * Exception class that throws when asset not exist.
 */
class AssetNotFoundException extends Exception {

    AssetNotFoundException(String message){
        // This runs after the empty-string initializer, so the argument wins, even null.
        this.message = message
    }

    String message = ""

}
