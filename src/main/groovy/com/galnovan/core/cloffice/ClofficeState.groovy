/*
 * Declares ClofficeState, whose only constant here is OFF.
 */
package com.galnovan.core.cloffice

enum ClofficeState {
    OFF
}
