/*
 * Entitlement rule with its own id, whose rule text the base class builds for the ClofficeAsset
 * type.
 */
package com.galnovan.core.cloffice

import com.galnovan.core.rule.EntitlementRuleBase

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

@grails.gorm.annotation.Entity
class EntitlementRule extends EntitlementRuleBase {
  static transients = ['entitlementRuleset']

  private static final Log log = LogFactory.getLog("com.galnovan.cloffice.EntitlementRule")
  Long id

  /**
   * Passes the fixed type name "ClofficeAsset"; how it appears in the output depends on the base
   * class.
   */
  String toDrl() {
    return super.toDrl("ClofficeAsset")
  }

  String toString() {
    return "EntitlementRule(name: $name; id: $id; ruleset: $entitlementRuleset)"
  }
}
