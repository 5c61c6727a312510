/*
 * Turns an entitlement ruleset owned by a Cloffice into rule-language text, handing the base class
 * either its own import block or a default one.
 */
package com.galnovan.core.cloffice

import com.galnovan.core.rule.EntitlementRulesetBase

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

@grails.gorm.annotation.Entity
class EntitlementRuleset extends EntitlementRulesetBase {
	static hasMany = [entitlementRules: EntitlementRule]
	List entitlementRules = [] // the base class's list, declared here so that GORM maps it

	private static final Log log = LogFactory.getLog('com.galnovan.cloffice.EntitlementRuleset')

	Long id
	Cloffice cloffice

	public static final String DEFAULT_IMPORT_DRL =
"""import java.util.HashSet;
import com.galnovan.core.cloffice.ClofficeAsset;
import com.galnovan.core.cloffice.Entitlement;""" // leave no trailing new line

	String toDrl() {
		// The Groovy elvis operator treats a null or empty importDrl as false, so either case
		// falls back to DEFAULT_IMPORT_DRL.
		super.toDrl(importDrl ?: DEFAULT_IMPORT_DRL)
	}

	String toString() { "EntitlementRuleset(name: ${name}; id: ${id}; cloffice: ${cloffice})" }
}
