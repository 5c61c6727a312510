/*
 * An ingest source that adds a checkPublishDate flag, off by default.
 */
package com.galnovan.core.ingest

@grails.gorm.annotation.Entity
class Feed extends IngestSource {

    Boolean checkPublishDate = false
}
