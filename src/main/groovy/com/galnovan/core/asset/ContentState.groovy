/*
 * Content states; AssetSpec counts only COMPLETE contents toward asset completeness.
 */
package com.galnovan.core.asset

enum ContentState {
    COMPLETE, ERROR, TRANSCODING
}
