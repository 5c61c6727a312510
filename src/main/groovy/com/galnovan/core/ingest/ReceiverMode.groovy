/*
 * Declares ReceiverMode as an ingest enum, with no constants listed.
 */
package com.galnovan.core.ingest

enum ReceiverMode {
}
