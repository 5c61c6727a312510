/*
 * Rule conditions: FIELD compiles to a field comparison in DRL, ALWAYS matches every asset.
 */
package com.galnovan.core.rule

enum IfRuleType {
    ALWAYS, FIELD
}
