/*
 * Ingest source subtype that adds no fields or constraints of its own.
 */
package com.galnovan.core.ingest

class WebUpload extends IngestSource {
}
