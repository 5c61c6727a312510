/*
 * Declares EventOperation as an event enum, with no constants listed.
 */
package com.galnovan.core.event

enum EventOperation {
}
