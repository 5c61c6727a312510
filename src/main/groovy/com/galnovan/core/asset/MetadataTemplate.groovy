/*
 * Holds the metadata settings kept for an account's assets, with an account, categories and
 * provider content tiers. It reports whether it is that account's default template and whether
 * every field needed for VOD is filled in.
 */
package com.galnovan.core.asset

import com.galnovan.core.account.Account

@grails.gorm.annotation.Entity
class MetadataTemplate {
    static hasMany = [categories: Category, providerContentTiers: ProviderContentTier]

    Long id
    String name
    String product
    String provider
    String providerId
    String providerContactId
    String billingId
    String assetIdPrefix
    String studio
    Rating rating
    String suggestedPrice
    String rentalLength
    Integer publishDelay = 0
    Integer defaultWindowLengthInDays
    Set<Category> categories = new HashSet()
    Account account
    Boolean advertisement = false
    Integer displayAsNewDays
    Integer displayAsLastChanceDays
    Set<ProviderContentTier> providerContentTiers = new HashSet()

    String toString() {
        name + "(id:" + id + "; account:" + account + ")"
    }

    boolean isAccountDefault() {
        if (account.getDefaultMetadataTemplate() == null) {
            return false
        }
        // Compares by id, so an unsaved template with a null id never matches a saved default.
        account.getDefaultMetadataTemplate().getId().equals(id)
    }

    boolean isReadyForVOD() {
        // Uses Groovy truth, so empty strings, an empty categories set and a window length of 0
        // all count as missing.
        product && provider && assetIdPrefix && billingId && categories && rating &&
            defaultWindowLengthInDays && providerContactId && providerId
    }
}
