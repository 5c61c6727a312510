/*
 * Declares FileTransferState as a distribution enum, with no constants listed.
 */
package com.galnovan.core.distribution

enum FileTransferState {
}
