/*
 * Declares AccountState, whose only constant here is OK.
 */
package com.galnovan.core.account

enum AccountState {
    OK
}
