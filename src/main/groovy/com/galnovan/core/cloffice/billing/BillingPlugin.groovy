/*
 * Holds one billing plugin's settings: its id, type, owning Cloffice, and flags for transactions,
 * device provisioning and subscriber editing.
 */
package com.galnovan.core.cloffice.billing

import com.galnovan.core.cloffice.Cloffice

@grails.gorm.annotation.Entity
class BillingPlugin {

	Long id
	Boolean billingTransactionsEnabled
	Boolean deviceProvisioningEnabled
	Boolean subscriberDetailsEditable
	Boolean subscriberEntitlementsEditable
	BillingPluginType billingPluginType
	Cloffice cloffice

	// The entity annotation adds isX() for each Boolean flag, which property access prefers; these
	// hand it on to the getters that subclasses override for their defaults.
	Boolean isBillingTransactionsEnabled() { getBillingTransactionsEnabled() }
	Boolean isDeviceProvisioningEnabled() { getDeviceProvisioningEnabled() }
	Boolean isSubscriberDetailsEditable() { getSubscriberDetailsEditable() }
	Boolean isSubscriberEntitlementsEditable() { getSubscriberEntitlementsEditable() }

    @Override
    String toString() {
        "BillingPlugin(id:$id; type:$billingPluginType; cloffice: $cloffice)"
    }
}
