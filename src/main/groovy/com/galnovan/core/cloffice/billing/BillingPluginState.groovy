/*
 * Declares BillingPluginState as a billing enum, with no constants listed.
 */
package com.galnovan.core.cloffice.billing

enum BillingPluginState {
}
