/*
 * Turns an ordered list of entitlement rules into Drools DRL text and runs it against a collection
 * of assets to fill each asset's required entitlements. The static methods take the ruleset
 * untyped, and toDrl and applyTo delegate to them with this. applyRuleset clears each asset's
 * entitlements, asks the ruleset for DRL, compiles it into a knowledge base and executes a
 * stateless session over the assets.
 */
package com.galnovan.core.rule

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory
import org.drools.KnowledgeBase
import org.drools.builder.KnowledgeBuilder
import org.drools.builder.KnowledgeBuilderFactory
import org.drools.builder.ResourceType
import org.drools.io.ResourceFactory
import org.drools.runtime.StatelessKnowledgeSession

class EntitlementRulesetBase {

    private static final Log log = LogFactory.getLog("com.galnovan.rule.EntitlementRulesetBase")

    String name
    String importDrl

    /**
     * Position in this list decides salience in generateDrl, and only elements whose enabled is
     * truthy are emitted.
     */
    List entitlementRules = [] // List of entitlement rules

    static String generateDrl(def entitlementRuleset, String importDrl) {
        // Returns an empty string, not an imports-only DRL, when there is no ruleset or no enabled
        // rule; applyRuleset treats that as nothing to run.
        if (!entitlementRuleset || !entitlementRuleset.entitlementRules?.find { it.enabled}) {
            log.info("generateDrl: No ruleset or rules to process so returning.")
            return ""
        }

        log.info("generateDrl: Building DRL from ${entitlementRuleset.entitlementRules.size()} entitlement rules for ${EntitlementRulesetBase}.")
        def sb = new StringBuilder()
        sb << importDrl+"\n\n"
        // Earlier rules get a higher salience
        Integer salience = entitlementRuleset.entitlementRules.size()
        // Salience starts at the total rule count, disabled rules included, and drops only for
        // enabled ones: with three rules where the second is disabled, the first gets 3 and the
        // third gets 2.
        entitlementRuleset.entitlementRules?.findAll {it.enabled}?.each {entitlementRule ->
            sb << "rule \"${entitlementRule.name}\"\n"
            sb << "salience ${salience}\n"
            // Each rule supplies its own body; this method only wraps it in the rule header and
            // end.
            sb << entitlementRule.toDrl()
            sb << "end\n\n"
            salience--
        }
        log.info("generateDrl: Returning DRL: ${sb.toString()}")
        return sb.toString()
    }

    String toDrl(String importDrl) {
        return generateDrl(this, importDrl)
    }

    static void applyRuleset(def entitlementRuleset, Collection assets) {
        if (!entitlementRuleset || !assets) {
            log.info("applyRuleset: No entitlement ruleset or assets given so returning.")
            return
        }

        // Entitlements are reset before the DRL check, so assets end up with empty sets even when
        // no rules run.
        assets.each { asset -> asset.setRequiredEntitlements(new HashSet<String>()) }

        log.info("applyRuleset: Running rules against ${assets.size()} assets.")
        def startTime = System.currentTimeMillis()

        String entitlementRulesetDrl = entitlementRuleset.toDrl()
        if (!entitlementRulesetDrl) {
            log.info("applyRuleset: No DRL returned by entitlement ruleset so will not run drools rules.")
            return
        }

        KnowledgeBuilder kbuilder = KnowledgeBuilderFactory.newKnowledgeBuilder()
        kbuilder.add(ResourceFactory.newByteArrayResource(entitlementRulesetDrl.getBytes()), ResourceType.DRL)
        // Compilation errors are only logged; the knowledge base is still built from whatever
        // packages compiled.
        if (kbuilder.hasErrors()) {
            log.error(kbuilder.getErrors().toString())
        }
        KnowledgeBase kbase = kbuilder.newKnowledgeBase()
        kbase.addKnowledgePackages(kbuilder.getKnowledgePackages())
        StatelessKnowledgeSession ksession = kbase.newStatelessKnowledgeSession()
        // The stateless session inserts each asset as a fact and fires the matching rules in one
        // call.
        ksession.execute(assets)

        // Groovy division of longs yields a decimal, so 1500 ms is logged as 1.5 secs.
        def durationSecs = (System.currentTimeMillis() - startTime) / 1000
        log.info("applyRuleset: Took ${durationSecs} secs to apply ${EntitlementRulesetBase} to ${assets.size()} assets.")
    }

    void applyTo(Collection assets) {
        applyRuleset(this, assets)
    }


    @Override
    public String toString() {
        return "EntitlementRulesetBase(name: $name)"
    }
}
