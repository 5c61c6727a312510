/*
 * Describes the GreatLakes billing plugin, which adds a billing URI, credentials and a state, and
 * reports the GREAT_LAKES type. When an inherited flag getter returns null, its defaults are the
 * reverse of the dev plugin's: billing transactions on, device provisioning and subscriber edits
 * off.
 */
package com.galnovan.core.cloffice.billing

/**
 * This class will host properties specific to the GreatLakes billing plugin.
 *
 */
@grails.gorm.annotation.Entity
class GreatLakesBillingPlugin extends BillingPlugin {

  String billingUri
  String billingUsername
  String billingPassword

  BillingPluginState billingState

  BillingPluginType getBillingPluginType() { BillingPluginType.GREAT_LAKES }

  Boolean getBillingTransactionsEnabled() {
    def value = super.getBillingTransactionsEnabled()
    // Only null falls back; an explicit false from the parent stays false.
    value != null ? value : Boolean.TRUE
  }

  Boolean getDeviceProvisioningEnabled() {
    def value = super.getDeviceProvisioningEnabled()
    value != null ? value : Boolean.FALSE
  }

  Boolean getSubscriberDetailsEditable() {
    def value = super.getSubscriberDetailsEditable()
    value != null ? value : Boolean.FALSE
  }

  Boolean getSubscriberEntitlementsEditable() {
    def value = super.getSubscriberEntitlementsEditable()
    value != null ? value : Boolean.FALSE
  }

  String toString() {
    "GreatLakesBillingPlugin(id:${id}; cloffice: ${cloffice})"
  }
}
