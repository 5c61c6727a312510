package com.galnovan.core.rule

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

class EntitlementRuleBase {
    private static final Log log = LogFactory.getLog("com.galnovan.rule.EntitlementRuleBase")

    String name

    Boolean enabled = true

    IfRuleType ifRuleType

    RuleField field

    String fieldValue

    RuleOperator ifRuleOperator

    RuleOperator thenRuleOperator

    String entitlementNames

    String staticDrl

    def entitlementRuleset

    /**
     * Builds the when/then body of a DRL rule from any object that has this class's properties. It
     * returns an empty string for a null rule or an invalid if-type, and also for a disabled rule,
     * since nothing is appended to the builder.
     */
    static String generateDrl(def entitlementRule, String assetClassName) {
        if (!entitlementRule) {
            log.info("generateDrl: No rule to process so returning.")
            return ""
        }
        final StringBuilder sb = new StringBuilder()
        if (entitlementRule.enabled) {
            // Static DRL is emitted as it stands, and every other field is ignored.
            if (entitlementRule.staticDrl) {
                log.info("generateDrl: Static DRL specified: ${entitlementRule.staticDrl}")
                sb << "${entitlementRule.staticDrl}\n"
            } else {

                String whenClause = ""
                if (entitlementRule.ifRuleType == IfRuleType.ALWAYS) {
                    whenClause = "\tasset : ${assetClassName} ( )"
                } else if (entitlementRule.ifRuleType == IfRuleType.FIELD && entitlementRule.field) {
                    // With a field value of a"b, the pattern compares the field's domain value to
                    // "a\"b".
                    whenClause = "\tasset : ${assetClassName} (${entitlementRule.field.domainValue} == \"${escapeDrlString(entitlementRule.fieldValue as String)}\")"
                } else {
                    log.info("generateDrl: Rule type ${entitlementRule.ifRuleType} is not valid. Returning.")
                    return ""
                }
                log.info("generateDrl: When clause set to: $whenClause")
                sb << "when\n${whenClause}\n"

                // Declare one Entitlement variable (e0, e1, ...) per comma-separated entitlement name
                final StringBuilder thenClause = new StringBuilder()
                def entitlementVarNames = []
                // Tokenizing "Gold, Silver" declares e0 named Gold and e1 named Silver. A null or
                // empty list of names declares nothing.
                entitlementRule.entitlementNames?.tokenize(",")?.collect { it.trim() }?.eachWithIndex { entitlementName, i ->
                    final String varName = "e$i"
                    entitlementVarNames << varName
                    thenClause << "\tEntitlement $varName = new Entitlement();\n"
                    thenClause << "\t${varName}.setName(\"${escapeDrlString(entitlementName as String)}\");\n"
                }

                // Any other operator value, including null, leaves the then clause with only the
                // declarations.
                switch (entitlementRule.thenRuleOperator) {
                    case RuleOperator.SET:
                        // SET replaces the asset's whole set. With no names, it sets an empty set.
                        thenClause << "\tHashSet entitlements = new HashSet();\n"
                        entitlementVarNames?.each { varName ->
                            thenClause << "\tentitlements.add(${varName});\n"
                        }
                        thenClause << "\tasset.setRequiredEntitlements(entitlements);\n"
                        break
                    case RuleOperator.ADD_TO:
                        // ADD_TO keeps the existing required entitlements and adds each new one.
                        entitlementVarNames?.each { varName ->
                            thenClause << "\tasset.getRequiredEntitlements().add(${varName});\n"
                        }
                        break
                }
                log.info("generateDrl: Then clause set to: ${thenClause.toString()}")
                sb << "then\n${thenClause.toString()}\n"
            }
        } else {
            log.info("generateDrl: Rule disabled. Will not generate DRL.")
        }
        log.info("generateDrl: Returning DRL: ${sb.toString()}")
        return sb.toString()
    }

    String toDrl(String assetClassName) {
        generateDrl(this, assetClassName)
    }

    /**
     * Escapes a value so it fits inside a double-quoted DRL string literal. Backslashes are
     * replaced first so that the backslashes added later are not doubled.
     */
    private static String escapeDrlString(String value) {
        if (value == null) {
            return null
        }
        value.replace('\\', '\\\\').replace('"', '\\"').replace('\n', '\\n').replace('\r', '\\r').replace('\t', '\\t')
    }

    /**
     * These are the fields a FIELD condition may test, one of which generateDrl reads as the
     * rule's field.
     */
    static List<RuleField> getIfFields() {
        [RuleField.PROVIDER_ID, RuleField.PROVIDER, RuleField.PRODUCT]
    }

    /**
     * These are the two operators that generateDrl's then-clause switch handles.
     */
    static List<RuleOperator> getThenOperators() {
        [RuleOperator.SET, RuleOperator.ADD_TO]
    }

    String toString() {
        "EntitlementRuleBase(name: ${name})"
    }
}
