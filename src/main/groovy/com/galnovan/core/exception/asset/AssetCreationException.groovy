/*
 * Checked exception that keeps its message in a Groovy property.
 */
package com.galnovan.core.exception.asset

/**
 * Exception thrown when an asset cannot be created.
 */
class AssetCreationException extends Exception {

    AssetCreationException(String message){
        this.message = message
    }

    /**
     * The generated getter overrides getMessage(), so callers see this value.
     */
    String message = ""

}
