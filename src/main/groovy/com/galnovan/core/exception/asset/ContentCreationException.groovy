/*
 * Checked exception that keeps its message in a Groovy property.
 */
package com.galnovan.core.exception.asset

/**
 * Exception thrown when content cannot be created.
 */
class ContentCreationException extends Exception {

    ContentCreationException(String message){
        this.message = message
    }

    /**
     * The empty default is replaced by whatever the constructor receives.
     */
    String message = ""

}
