/*
 * Treats a channel as a file transfer destination, ready to receive only while the channel's state
 * is ON.
 */
package com.galnovan.core.distribution

import com.galnovan.core.edgeexchange.Channel
import com.galnovan.core.edgeexchange.ChannelState

@grails.gorm.annotation.Entity
class ChannelFileTransfer extends FileTransfer {
    Channel channel

    boolean isDestinationReady() {
        return channel.getChannelState() == ChannelState.ON
    }

    def getDestination() {
        return channel
    }
}
