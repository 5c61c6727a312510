/*
 * Declares ClofficeContentState as a cloffice enum, with no constants listed.
 */
package com.galnovan.core.cloffice

enum ClofficeContentState {
}
