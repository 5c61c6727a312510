/*
 * Declares RatingOptions, whose only constant here is ALLOW_ADULT_CONTENT.
 */
package com.galnovan.core.cloffice

enum RatingOptions {
    ALLOW_ADULT_CONTENT
}
