/*
 * An ingest source that adds a checkPublishDate flag, off by default.
 */
package com.galnovan.core.ingest

class Feed extends IngestSource {

    Boolean checkPublishDate = false
}
