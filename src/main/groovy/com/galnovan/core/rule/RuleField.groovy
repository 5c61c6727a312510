package com.galnovan.core.rule

/**
 * A field a rule may test; domainValue is the name of the asset property that generateDrl compares.
 */
enum RuleField {
    PRODUCT("product"),
    PROVIDER("provider"),
    PROVIDER_ID("providerId")

    final String domainValue

    RuleField(String domainValue) {
        this.domainValue = domainValue
    }
}
