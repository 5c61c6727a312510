/*
 * Ties a file transfer to an edge exchange, which serves as its destination and counts as ready
 * only while in the ON state.
 */
package com.galnovan.core.distribution

import com.galnovan.core.edgeexchange.EdgeExchange
import com.galnovan.core.edgeexchange.EdgeExchangeState

@grails.gorm.annotation.Entity
class EdgeFileTransfer extends FileTransfer {
    EdgeExchange edgeExchange

    /**
     * edgeExchange must be set before this is called, or the call fails on null.
     */
    public boolean isDestinationReady() {
        return edgeExchange.getState() == EdgeExchangeState.ON
    }

    public Object getDestination() {
        return edgeExchange
    }
}
