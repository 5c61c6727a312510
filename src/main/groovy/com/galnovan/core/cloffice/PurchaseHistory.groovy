/*
 * Stores one purchase as flat fields: its cost, state, dates and problem text, plus ids and copied
 * names or identifiers of the account, office, office account, asset, device and session involved.
 * Each getter turns a stored id back into a record with a findById lookup at call time, and the
 * clweb asset getter instead matches the stored asset guid against a media id.
 */
package com.galnovan.core.cloffice

import com.galnovan.core.account.Account
import com.galnovan.core.asset.Asset
import com.galnovan.core.asset.Rating

@grails.gorm.annotation.Entity
class PurchaseHistory {

    Long id

    Date createDate
    Double cost
    PurchaseState state
    Date postDate
    String guid
    String problemDescription

    Long clwebAccountId
    String clwebAccountName

    Long clofficeId
    String clofficeName

    Long clofficeAccountId
    String clofficeAccountAccountId
    String clofficeAccountBillingSystemId

    Long clofficeAssetId
    String clofficeAssetGuid
    String clofficeAssetName
    String clofficeAssetAssetId
    String clofficeAssetProviderId
    Rating clofficeAssetRating

    Long deviceId
    String deviceDeviceId
    DeviceType deviceType

    Long sessionId
    String sessionName

    Account getClwebAccount() {
        // Groovy truth treats a null or zero id as unset, so no query runs and null comes back.
        if (!clwebAccountId) {
            return null
        }
        // The GORM finder yields null when no row has this id.
        Account.findById(clwebAccountId)
    }

    Cloffice getCloffice() {
        if (!clofficeId) {
            return null
        }
        Cloffice.findById(clofficeId)
    }

    ClofficeAccount getClofficeAccount() {
        if (!clofficeAccountId) {
            return null
        }

        ClofficeAccount.findById(clofficeAccountId)
    }

    ClofficeAsset getClofficeAsset() {
        if (!clofficeAssetId) {
            return null
        }

        ClofficeAsset.findById(clofficeAssetId)
    }

    Asset getClwebAsset() {
        // A null or empty guid also counts as unset and skips the lookup.
        if (!clofficeAssetGuid) {
            return null
        }
        // the cloffice asset guid is stored as the media id of the clweb asset
        Asset.findByMediaId(clofficeAssetGuid)
    }

    Device getDevice() {
        if (!deviceId) {
            return null
        }

        Device.findById(deviceId)
    }

    Session getSession() {
        if (!sessionId) {
            return null
        }

        Session.findById(sessionId)
    }

    /**
     * Only id and guid are shown, so printing never triggers the related lookups.
     */
    String toString() {
        "PurchaseHistory(id:${id}; guid:${guid})"
    }
}
