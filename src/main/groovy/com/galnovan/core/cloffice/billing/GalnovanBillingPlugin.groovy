/*
 * Billing plugin reporting the GALNOVAN type, carrying its own endpoint, credentials and state,
 * and supplying defaults for the base class's feature flags when they are unset.
 */
package com.galnovan.core.cloffice.billing

@grails.gorm.annotation.Entity
public class GalnovanBillingPlugin extends BillingPlugin {
    String billingUri
    String billingUsername
    String billingPassword

    BillingPluginState billingState

    @Override
    BillingPluginType getBillingPluginType() {
        return BillingPluginType.GALNOVAN
    }

    @Override
    public Boolean getBillingTransactionsEnabled() {
        // An explicit null test is used instead of Elvis so that a stored FALSE stays FALSE; only
        // null falls back to TRUE.
        def enabled = super.getBillingTransactionsEnabled()
        return enabled != null ? enabled : Boolean.TRUE
    }

    @Override
    public Boolean getDeviceProvisioningEnabled() {
        // Elvis turns null into FALSE.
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
        "GalnovanBillingPlugin(id:" + id + "; cloffice: " + cloffice + ")"
    }

}
