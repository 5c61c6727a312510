/*
 * Links one custom metadata field to a single asset, holding that field's value for it.
 */
package com.galnovan.core.asset

@grails.gorm.annotation.Entity
class CustomMetadataValue {
    Long id
    String value

    CustomMetadata customMetadata
    Asset asset

    /**
     * Reads customMetadata.id and asset.id directly, so both references must be set first.
     */
    String toString() {
        "CustomMetadataValue(id: ${id}; value: ${value}; customMetadata.id: ${customMetadata.id}; asset.id: ${asset.id})"
    }
}
