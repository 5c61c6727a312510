/*
 * Declares EdgeExchangeState, with the two constants ON and UNPROVISIONED.
 */
package com.galnovan.core.edgeexchange

enum EdgeExchangeState {
    ON, UNPROVISIONED
}
