/*
 * Identifies itself as the SWIVEL_CHAIR billing plugin type and overrides four Boolean settings so
 * that an unset inherited value falls back to a fixed default: billing transactions off, while
 * device provisioning and both subscriber editability flags are on.
 */
package com.galnovan.core.cloffice.billing

@grails.gorm.annotation.Entity
class SwivelChairBillingPlugin extends BillingPlugin {

    Integer billingPeriod

    @Override
    BillingPluginType getBillingPluginType() {
        BillingPluginType.SWIVEL_CHAIR
    }

    // Defaults apply only when the stored value is unset (null)
    @Override
    Boolean getBillingTransactionsEnabled() {
        def enabled = super.getBillingTransactionsEnabled()
        enabled != null ? enabled : Boolean.FALSE
    }

    @Override
    Boolean getDeviceProvisioningEnabled() {
        // Unlike billing transactions, provisioning falls back to TRUE, so a null inherited value
        // enables it.
        def enabled = super.getDeviceProvisioningEnabled()
        enabled != null ? enabled : Boolean.TRUE
    }

    @Override
    Boolean getSubscriberDetailsEditable() {
        def editable = super.getSubscriberDetailsEditable()
        editable != null ? editable : Boolean.TRUE
    }

    @Override
    Boolean getSubscriberEntitlementsEditable() {
        def editable = super.getSubscriberEntitlementsEditable()
        editable != null ? editable : Boolean.TRUE
    }

    /**
     * Only id and cloffice are printed, so billingPeriod and the flags don't show in this text.
     */
    @Override
    String toString() {
        "SwivelChairBillingPlugin(id:${id}; cloffice: ${cloffice})"
    }

}
