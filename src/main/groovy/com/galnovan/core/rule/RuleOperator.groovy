/*
 * Rule actions: SET replaces an asset's entitlements, ADD_TO adds to them.
 */
package com.galnovan.core.rule

enum RuleOperator {
    ADD_TO, SET
}
