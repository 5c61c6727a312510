/*
 * Holds one if/then rule and turns it into a pair of maps. The test is either an always-on flag or
 * a field, operator and value comparison. The action either sets a field value or applies a
 * metadata template with its override flag.
 */
package com.galnovan.core.rule

import com.galnovan.core.asset.MetadataTemplate

@grails.gorm.annotation.Entity
class Rule {
	Long id
	String name
	RuleSet ruleSet
	IfRuleType ifRuleType
	ThenRuleType thenRuleType
	RuleField ifRuleField
	RuleField thenRuleField
	RuleOperator ruleOperator
	String ifInputString
	String thenInputString
	MetadataTemplate metadataTemplate
	Boolean metadataTemplateOverrides

	Map getTestAndAction() {
		Map test
		// Any if-type other than ALWAYS, including null, yields the comparison map built from
		// ifRuleField, ruleOperator and ifInputString.
		if (ifRuleType == IfRuleType.ALWAYS) {
			test = [
				alwaysOn: Boolean.TRUE
			]
		} else {
			test = [
				field: ifRuleField,
				operator: ruleOperator,
				value: ifInputString
			]
		}
		// stays null when the then-type is neither FIELD nor METADATA_TEMPLATE
		Map action
		if (thenRuleType == ThenRuleType.FIELD) {
			action = [
				field: thenRuleField,
				value: thenInputString
			]
		} else if (thenRuleType == ThenRuleType.METADATA_TEMPLATE) {
			action = [
				template: metadataTemplate,
				override: metadataTemplateOverrides
			]
		}
		// The returned map always holds both keys, test and action.
		[test: test, action: action]
	}

	@Override
	String toString() {
		"${name} (id: ${id}, rule set ${ruleSet}, if: [type: ${ifRuleType}, field: ${ifRuleField}, operator ${ruleOperator}, value: ${ifInputString}], then: [type: ${thenRuleType}, field: ${thenRuleField}, value: ${thenInputString}, template: ${metadataTemplate}, overrides: ${metadataTemplateOverrides}])"
	}
}
