/*
 * Declares ClofficePollState, whose only constant here is READY.
 */
package com.galnovan.core.cloffice

enum ClofficePollState {
    READY
}
