/*
 * Declares UserState, whose only constant here is ACTIVE.
 */
package com.galnovan.core.account

enum UserState {
    ACTIVE
}
