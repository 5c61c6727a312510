/*
 * Declares AdPlacementState as an advertising enum, with no constants listed.
 */
package com.galnovan.core.advertising

enum AdPlacementState {
}
