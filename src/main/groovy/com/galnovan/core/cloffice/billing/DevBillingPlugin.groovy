/*
 * Describes the dev billing plugin: it reports the DEV plugin type and, when an inherited flag
 * getter returns null, substitutes a default, with billing transactions off and device
 * provisioning and subscriber edits on.
 */
package com.galnovan.core.cloffice.billing

/**
 * This class will host properties specific to the Cloffice/Dev billing plugin.
 *
 */
@grails.gorm.annotation.Entity
class DevBillingPlugin extends BillingPlugin {

  BillingPluginType getBillingPluginType() { BillingPluginType.DEV }

  Boolean getBillingTransactionsEnabled() {
    def value = super.getBillingTransactionsEnabled()
    // A stored false is kept as is; only null falls back to the default.
    value != null ? value : Boolean.FALSE
  }

  Boolean getDeviceProvisioningEnabled() {
    def value = super.getDeviceProvisioningEnabled()
    value != null ? value : Boolean.TRUE
  }

  Boolean getSubscriberDetailsEditable() {
    def value = super.getSubscriberDetailsEditable()
    value != null ? value : Boolean.TRUE
  }

  Boolean getSubscriberEntitlementsEditable() {
    def value = super.getSubscriberEntitlementsEditable()
    value != null ? value : Boolean.TRUE
  }

  String toString() {
    "DevBillingPlugin(id:${id}; cloffice: ${cloffice})"
  }
}
