/*
 * Declares AssetState, whose only constant here is INCOMPLETE.
 */
package com.galnovan.core.asset

enum AssetState {
    INCOMPLETE
}
