/*
 * PlayEvent records a playback event as flat identifier strings and metrics, such as stream
 * position, buffer time and underrun. Its derived getters turn those identifiers into domain
 * objects. Each getter first resolves the Cloffice from clofficeSerialNumber, then looks up its
 * own object by that Cloffice plus one identifier. toString gives a multi-line text dump that adds
 * to the parent Event's output.
 */
package com.galnovan.core.cloffice.event

import com.galnovan.core.cloffice.Cloffice
import com.galnovan.core.cloffice.ClofficeAccount
import com.galnovan.core.cloffice.ClofficeAsset
import com.galnovan.core.cloffice.ClofficeCategory
import com.galnovan.core.cloffice.Device
import com.galnovan.core.cloffice.Purchase
import com.galnovan.core.cloffice.Session
import com.galnovan.core.event.Event

@grails.gorm.annotation.Entity
class PlayEvent extends Event {

    /**
     * These are plain identifiers, not references; clofficeSerialNumber scopes every other
     * identifier lookup below.
     */
    String sessionName
    String clofficeAccountAccountId
    String deviceDeviceId
    String deviceType
    String clofficeCategoryGuid
    String clofficeCategoryPath
    String clofficeAssetGuid
    String clofficeAssetName
    String clofficeSerialNumber
    String purchaseGuid
    Double cost
    Long streamerPositionSecs
    Long bufferTimeSecs
    Boolean isBufferUnderrun
    String device
    String ipAddress

    // derived properties
    Cloffice getCloffice() {
        // Groovy truth treats both null and an empty string as missing, so no query runs and null
        // is returned.
        if (!clofficeSerialNumber) {
            return null
        }
        return Cloffice.findBySerialNumber(clofficeSerialNumber)
    }

    /**
     * This returns null when either the account id or the Cloffice is missing. The same account id
     * under a different serial number resolves to a different account.
     */
    ClofficeAccount getClofficeAccount() {
        if (!clofficeAccountAccountId) {
            return null
        }
        // Each derived getter calls getCloffice itself, so reading several of them repeats the
        // serial-number lookup every time.
        Cloffice cloffice = getCloffice()
        if (!cloffice) {
            return null
        }
        return ClofficeAccount.findByClofficeAndAccountId(cloffice, clofficeAccountAccountId)
    }

    Device getClofficeDevice() {
        if (!deviceDeviceId) {
            return null
        }
        Cloffice cloffice = getCloffice()
        if (!cloffice) {
            return null
        }
        return Device.findByClofficeAndDeviceId(cloffice, deviceDeviceId)
    }

    ClofficeCategory getClofficeCategory() {
        if (!clofficeCategoryGuid) {
            return null
        }
        Cloffice cloffice = getCloffice()
        if (!cloffice) {
            return null
        }
        return ClofficeCategory.findByClofficeAndGuid(cloffice, clofficeCategoryGuid)
    }

    ClofficeAsset getClofficeAsset() {
        if (!clofficeAssetGuid) {
            return null
        }
        Cloffice cloffice = getCloffice()
        if (!cloffice) {
            return null
        }
        return ClofficeAsset.findByClofficeAndGuid(cloffice, clofficeAssetGuid)
    }

    /**
     * Sessions are matched by name within the Cloffice, unlike category, asset and purchase, which
     * match by guid.
     */
    Session getSession() {
        if (!sessionName) {
            return null
        }
        Cloffice cloffice = getCloffice()
        if (!cloffice) {
            return null
        }
        return Session.findByClofficeAndName(cloffice, sessionName)
    }

    Purchase getPurchase() {
        if (!purchaseGuid) {
            return null
        }
        Cloffice cloffice = getCloffice()
        if (!cloffice) {
            return null
        }
        return Purchase.findByClofficeAndGuid(cloffice, purchaseGuid)
    }

    /**
     * This appends one labelled line per field after the parent's text; fields that are null print
     * as the word null.
     */
    String toString() {
        def o = new StringBuffer()
        o.append(super.toString())
        o.append("session name: ").append(sessionName).append('\n')
        o.append("cloffice account acountId: ").append(this.clofficeAccountAccountId).append('\n')
        o.append("device deviceId: ").append(this.deviceDeviceId).append('\n')
        o.append("device type: ").append(this.deviceType).append('\n')
        o.append("cloffice category guid: ").append(this.clofficeCategoryGuid).append('\n')
        o.append("cloffice category path: ").append(this.clofficeCategoryPath).append('\n')
        o.append("cloffice asset guid: ").append(this.clofficeAssetGuid).append('\n')
        o.append("cloffice asset name: ").append(this.clofficeAssetName).append('\n')
        o.append("cloffice serial number: ").append(this.clofficeSerialNumber).append('\n')
        o.append("purchase guid: ").append(this.purchaseGuid).append('\n')
        o.append("cost: ").append(this.cost).append('\n')
        o.append("position in stream (secs): ").append(this.streamerPositionSecs).append('\n')
        o.append("time to buffer (secs): ").append(this.bufferTimeSecs).append('\n')
        o.append("is buffer underrun: ").append(this.isBufferUnderrun).append('\n')
        // This prints the raw device string field, not the Device resolved by getClofficeDevice.
        o.append("subsystem device: ").append(this.device).append('\n')
        return o.toString()
    }
}
