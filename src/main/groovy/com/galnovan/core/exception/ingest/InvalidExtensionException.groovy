/*
 * Checked exception storing its message in a property that starts empty until the constructor sets
 * it.
 */
package com.galnovan.core.exception.ingest

public class InvalidExtensionException extends Exception
{
    String message = ""

    public InvalidExtensionException(String message)
    {
        this.message = message
    }
}
