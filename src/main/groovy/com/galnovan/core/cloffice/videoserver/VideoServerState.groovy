/*
 * Declares VideoServerState as a videoserver enum, with no constants listed.
 */
package com.galnovan.core.cloffice.videoserver

enum VideoServerState {
}
