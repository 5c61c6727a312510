/*
 * Ingest source with a mode, a flag defaulting to false, and a location that must be unique.
 */
package com.galnovan.core.ingest

@grails.gorm.annotation.Entity
class Receiver extends IngestSource {
  ReceiverMode mode

  static constraints = {
    location(unique: true)
  }

  Boolean removeEmptySubDirs = false

}
