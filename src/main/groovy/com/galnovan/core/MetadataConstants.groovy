/*
 * Holds the asset comment length limit; AssetSpec expects appended comments cut to one below it.
 */
package com.galnovan.core

class MetadataConstants {
    static final int MAX_LENGTH_ASSET_COMMENT = 255
}
