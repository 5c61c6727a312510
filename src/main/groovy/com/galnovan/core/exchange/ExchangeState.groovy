/*
 * Declares ExchangeState as an exchange enum, with no constants listed.
 */
package com.galnovan.core.exchange

enum ExchangeState {
}
