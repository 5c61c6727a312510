/*
 * Declares AssetType, whose only constant here is UNKNOWN.
 */
package com.galnovan.core.asset

enum AssetType {
    UNKNOWN
}
