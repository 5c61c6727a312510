/*
 * Declares BillingState as an enum of the account package, with no constants listed.
 */
package com.galnovan.core.account

enum BillingState {
}
