/*
 * Checked exception carrying a caller-supplied message; the property getter overrides Throwable's
 * getMessage().
 */
package com.galnovan.core.exception.ingest

public class ImageDimensionException extends Exception {

    String message = ""

    public ImageDimensionException(String message)
    {
        this.message = message
    }
}
