/*
 * Holds the identifiers of a browse action as plain strings and resolves them on demand to stored
 * records. Each lookup getter first resolves the Cloffice by serial number, then limits the
 * account, device or category query to that Cloffice. Every related record therefore depends on
 * clofficeSerialNumber being set and found. Nothing is cached, so each call queries again.
 */
package com.galnovan.core.cloffice.event

import com.galnovan.core.cloffice.Cloffice
import com.galnovan.core.cloffice.ClofficeAccount
import com.galnovan.core.cloffice.ClofficeCategory
import com.galnovan.core.cloffice.Device
import com.galnovan.core.event.Event

@grails.gorm.annotation.Entity
class BrowseEvent extends Event {

    String clofficeAccountAccountId
    String deviceDeviceId
    String deviceType
    String clofficeCategoryGuid
    String clofficeCategoryPath
    String clofficeSerialNumber
    String device
    String ipAddress

    /**
     * An empty or null serial number returns null without a query, since Groovy truth treats both
     * as false.
     */
    Cloffice getCloffice() {
        if(!clofficeSerialNumber) {
            return null
        }

        Cloffice.findBySerialNumber(clofficeSerialNumber)
    }

    ClofficeAccount getClofficeAccount() {
        if(!clofficeAccountAccountId) {
            return null
        }

        Cloffice cloffice = getCloffice()
        if(!cloffice) {
            return null
        }

        // The account id is matched only within the resolved Cloffice, so the same id under
        // another serial number is not found.
        ClofficeAccount.findByClofficeAndAccountId(cloffice, clofficeAccountAccountId)
    }

    Device getClofficeDevice() {
        if(!deviceDeviceId) {
            return null
        }

        Cloffice cloffice = getCloffice()
        if(!cloffice) {
            return null
        }

        Device.findByClofficeAndDeviceId(cloffice, deviceDeviceId)
    }

    ClofficeCategory getClofficeCategory() {
        if(!clofficeCategoryGuid) {
            return null
        }

        Cloffice cloffice = getCloffice()
        if(!cloffice) {
            return null
        }

        ClofficeCategory.findByClofficeAndGuid(cloffice, clofficeCategoryGuid)
    }

    /**
     * Each value ends with a newline, and a null field appends the text null.
     */
    public String toString() {
        def o = new StringBuffer()
        o.append(super.toString())
        o.append('cloffice account accountId: ').append(clofficeAccountAccountId).append('\n')
        o.append('device deviceId: ').append(deviceDeviceId).append('\n')
        o.append('device type: ').append(deviceType).append('\n')
        o.append('cloffice category guid: ').append(clofficeCategoryGuid).append('\n')
        o.append('cloffice category path: ').append(clofficeCategoryPath).append('\n')
        o.append('cloffice content guid: ').append(clofficeCategoryGuid).append('\n')
        o.append('cloffice serial number: ').append(clofficeSerialNumber).append('\n')
        o.append('subsystem device: ').append(device).append('\n')
        return o.toString()
    }
}
