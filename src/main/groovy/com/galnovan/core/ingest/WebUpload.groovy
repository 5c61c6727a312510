/*
 * Ingest source subtype that adds no fields or constraints of its own.
 */
package com.galnovan.core.ingest

@grails.gorm.annotation.Entity
class WebUpload extends IngestSource {
}
