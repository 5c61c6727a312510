/*
 * Records one rental as plain ids kept alongside copied names and guids for the CLWEB account,
 * cloffice, cloffice account, cloffice asset and channel map entry. Each getter turns a stored id
 * or guid back into its live record with a fresh finder query on every call, and nothing is
 * cached.
 */
package com.galnovan.core.cloffice

import com.galnovan.core.account.Account
import com.galnovan.core.asset.Asset
import com.galnovan.core.cloffice.linear.ChannelMapEntry

@grails.gorm.annotation.Entity
class RentalHistory {

    Long id
    Date createDate
    Date expirationDate
    String guid

    // CLWEB account info

    Long clwebAccountId
    String clwebAccountName

    // Cloffice info

    Long clofficeId
    String clofficeName

    // Cloffice account info

    Long clofficeAccountId
    String clofficeAccountAccountId

    // Cloffice asset info

    Long clofficeAssetId
    String clofficeAssetGuid
    String clofficeAssetName

    // Channel map entry info

    Long channelMapEntryId
    String channelMapEntryGuid

    Account getClwebAccount() {
        // this.@ reads the field directly, not through a property accessor. Groovy truth treats
        // both null and 0 as false, so an id of 0 returns null without querying. The other
        // id-based getters follow the same pattern.
        if (!this.@clwebAccountId) {
            return null
        }
        Account.findById(this.@clwebAccountId)
    }

    Cloffice getCloffice() {
        if (!this.@clofficeId) {
            return null
        }
        Cloffice.findById(this.@clofficeId)
    }

    ClofficeAccount getClofficeAccount() {
        if (!this.@clofficeAccountId) {
            return null
        }
        ClofficeAccount.findById(this.@clofficeAccountId)
    }

    ClofficeAsset getClofficeAsset() {
        if (!this.@clofficeAssetId) {
            return null
        }
        ClofficeAsset.findById(this.@clofficeAssetId)
    }

    // The CLWEB asset is looked up by the cloffice asset's guid
    Asset getClwebAsset() {
        // A null or empty guid returns null, and clofficeAssetId is not consulted.
        if (!this.@clofficeAssetGuid) {
            return null
        }
        Asset.findByMediaId(this.@clofficeAssetGuid)
    }

    ChannelMapEntry getChannelMapEntry() {
        if (!this.@channelMapEntryId) {
            return null
        }
        ChannelMapEntry.findById(this.@channelMapEntryId)
    }

    String toString() {
        "RentalHistory(id:$id; guid:$guid)"
    }

}
