/*
 * Holds an account's billing state, processor name and storage and ingest hour counts, and exposes
 * each hour count converted to seconds.
 */
package com.galnovan.core.account

@grails.gorm.annotation.Entity
class Billing {

    Long id

    /**
     * Multiplies hours by 3600, so 2 hours gives 7200; a null hour count yields null rather than
     * zero.
     */
    Long getStorageSeconds() {
        if (storageHours == null) {
            return null
        }

        return storageHours * 60 * 60
    }

    /**
     * Follows the same rule as getStorageSeconds, based on ingestHours.
     */
    Long getIngestSeconds() {
        if (ingestHours == null) {
            return null
        }

        return ingestHours * 60 * 60
    }

    BillingState state
    Integer storageHours
    Integer ingestHours
    Account account
    String currentProcessor

}
