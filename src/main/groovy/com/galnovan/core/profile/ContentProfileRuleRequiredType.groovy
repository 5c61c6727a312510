/*
 * Rule requirement kinds: YES always requires a content, IF_ORIGINAL only when an original exists.
 */
package com.galnovan.core.profile

enum ContentProfileRuleRequiredType {
    IF_ORIGINAL, YES
}
