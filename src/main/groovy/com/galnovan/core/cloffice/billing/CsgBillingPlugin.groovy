/*
 * Billing plugin reporting the CSG type, with its own endpoint, credentials and state, and
 * defaults for the base class's feature flags when they are unset.
 */
package com.galnovan.core.cloffice.billing

@grails.gorm.annotation.Entity
public class CsgBillingPlugin extends BillingPlugin {
    String billingUri
    String billingUsername
    String billingPassword

    BillingPluginState billingState

    @Override
    BillingPluginType getBillingPluginType() {
        return BillingPluginType.CSG
    }

    @Override
    public Boolean getBillingTransactionsEnabled() {
        // Transactions default to TRUE only when the stored value is null; an explicit FALSE is
        // returned unchanged.
        def enabled = super.getBillingTransactionsEnabled()
        return enabled != null ? enabled : Boolean.TRUE
    }

    @Override
    public Boolean getDeviceProvisioningEnabled() {
        // Null or FALSE both yield FALSE.
        return super.getDeviceProvisioningEnabled() ?: Boolean.FALSE
    }

    @Override
    public Boolean getSubscriberDetailsEditable() {
        return super.getSubscriberDetailsEditable() ?: Boolean.FALSE
    }

    @Override
    public Boolean getSubscriberEntitlementsEditable() {
        return super.getSubscriberEntitlementsEditable() ?: Boolean.FALSE
    }

    String toString() {
        "CsgBillingPlugin(id:" + id + "; cloffice: " + cloffice + ")"
    }

}
