/*
 * Content kinds; ADI content lookups fall back to PRIMARY for HD defaults.
 */
package com.galnovan.core.asset

enum ContentType {
    ARTWORK, METADATA, PREVIEW, PRIMARY, UNKNOWN
}
