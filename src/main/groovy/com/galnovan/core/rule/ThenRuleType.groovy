/*
 * Declares ThenRuleType, with the two constants FIELD and METADATA_TEMPLATE.
 */
package com.galnovan.core.rule

enum ThenRuleType {
    FIELD, METADATA_TEMPLATE
}
