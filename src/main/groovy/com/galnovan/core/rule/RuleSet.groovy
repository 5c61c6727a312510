/*
 * Groups rules under a name and one account; rules starts empty.
 */
package com.galnovan.core.rule

import com.galnovan.core.account.Account

@grails.gorm.annotation.Entity
class RuleSet {
	static hasMany = [rules: Rule]

	Long id
	String name
	Account account
	List<Rule> rules = []

	@Override
	String toString() {
		name + "(id:" + id + "; account:" + account + ")"
	}
}
