/*
 * Records a purchase as plain identifiers and values rather than live domain objects, and turns
 * those identifiers back into records only when asked. Every lookup getter first resolves the
 * Cloffice by its serial number, then runs a finder scoped to that Cloffice using the matching
 * identifier field. If the identifier or the Cloffice is missing, the getter returns null without
 * querying further. Nothing is cached, so each getter call queries again.
 */
package com.galnovan.core.cloffice.event

import com.galnovan.core.asset.Rating
import com.galnovan.core.cloffice.Cloffice
import com.galnovan.core.cloffice.ClofficeAccount
import com.galnovan.core.cloffice.ClofficeAsset
import com.galnovan.core.cloffice.Device
import com.galnovan.core.cloffice.DeviceType
import com.galnovan.core.cloffice.Purchase
import com.galnovan.core.cloffice.Session
import com.galnovan.core.event.Event

@grails.gorm.annotation.Entity
class PurchaseEvent extends Event {

    /**
     * Flat copies of entity keys and attributes, so the event holds data rather than references to
     * persistent objects.
     */
    String purchaseGuid
    Double cost
    Date postDate
    String problemDescription
    String sessionName
    String clofficeAccountAccountId
    String clofficeAccountBillingSystemId
    String deviceDeviceId
    DeviceType deviceType
    String clofficeAssetGuid
    String clofficeAssetName
    String clofficeAssetAssetId
    String clofficeAssetProviderId
    Rating clofficeAssetRating
    String clofficeSerialNumber
    String device

    Purchase getPurchase() {
        // By Groovy truth, a null or empty guid counts as absent and returns null before any
        // query; the other getters follow the same rule.
        if (!purchaseGuid) return null
        // Each getter calls getCloffice itself, so one call costs two queries: the serial-number
        // lookup plus the scoped finder.
        Cloffice cloffice = getCloffice()
        if (!cloffice) return null
        Purchase.findByClofficeAndGuid(cloffice, purchaseGuid)
    }

    /**
     * The serial number is the root key that scopes every other lookup in this class.
     */
    Cloffice getCloffice() {
        if (!clofficeSerialNumber) return null
        Cloffice.findBySerialNumber(clofficeSerialNumber)
    }

    ClofficeAccount getClofficeAccount() {
        if (!clofficeAccountAccountId) return null
        Cloffice cloffice = getCloffice()
        if (!cloffice) return null
        ClofficeAccount.findByClofficeAndAccountId(cloffice, clofficeAccountAccountId)
    }

    Device getClofficeDevice() {
        if (!deviceDeviceId) return null
        Cloffice cloffice = getCloffice()
        if (!cloffice) return null
        Device.findByClofficeAndDeviceId(cloffice, deviceDeviceId)
    }

    ClofficeAsset getClofficeAsset() {
        if (!clofficeAssetGuid) return null
        Cloffice cloffice = getCloffice()
        if (!cloffice) return null
        ClofficeAsset.findByClofficeAndGuid(cloffice, clofficeAssetGuid)
    }

    Session getSession() {
        if (!sessionName) return null
        Cloffice cloffice = getCloffice()
        if (!cloffice) return null
        Session.findByClofficeAndName(cloffice, sessionName)
    }

    /**
     * Starts with the parent Event's text, then adds one labelled line per field, with null fields
     * printed as "null". Cost, post date, purchase guid and problem description are not included.
     */
    String toString() {
        def o = new StringBuffer()
        o.append(super.toString())
        o.append('session name: ').append(sessionName).append('\n')
        o.append('cloffice account acountId: ').append(clofficeAccountAccountId).append('\n')
        o.append('device deviceId: ').append(deviceDeviceId).append('\n')
        o.append('device type: ').append(deviceType).append('\n')
        o.append('cloffice asset guid: ').append(clofficeAssetGuid).append('\n')
        o.append('cloffice asset name: ').append(clofficeAssetName).append('\n')
        o.append('cloffice serial number: ').append(clofficeSerialNumber).append('\n')
        o.append('subsystem device: ').append(device).append('\n')
        o.toString()
    }

}
