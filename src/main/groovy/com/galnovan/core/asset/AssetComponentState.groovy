/*
 * Declares AssetComponentState as an asset enum, with no constants listed.
 */
package com.galnovan.core.asset

enum AssetComponentState {
}
