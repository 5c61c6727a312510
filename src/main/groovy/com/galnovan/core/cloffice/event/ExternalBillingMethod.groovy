/*
 * Declares ExternalBillingMethod as an event enum, with no constants listed.
 */
package com.galnovan.core.cloffice.event

enum ExternalBillingMethod {
}
