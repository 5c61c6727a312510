/*
 * Empty IngestSource subtype whose no-argument constructor only calls the parent's.
 */
package com.galnovan.core.ingest

@grails.gorm.annotation.Entity
class Aspera extends IngestSource {

    Aspera() {
        super()
    }
}
