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

    @Override
    String toString() {
        "BillingPlugin(id:$id; type:$billingPluginType; cloffice: $cloffice)"
    }
}
