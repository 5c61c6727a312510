/*
 * Declares ChannelState, whose only constant here is ON.
 */
package com.galnovan.core.edgeexchange

enum ChannelState {
    ON
}
