/*
 * Ingest source with a mode, a flag defaulting to false, and a location that must be unique.
 */
package com.galnovan.core.ingest

class Receiver extends IngestSource {
  ReceiverMode mode

  static constraints = {
    location(unique: true)
  }

  Boolean removeEmptySubDirs = false

}
