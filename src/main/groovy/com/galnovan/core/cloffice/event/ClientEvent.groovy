/*
 * An event that holds string ids for a cloffice, its account and its device, plus failure and
 * request details, and looks up the matching records on demand. The account and device lookups
 * first find the Cloffice by serial number, so each returns null when its own id is empty, the
 * serial number is empty, or no Cloffice matches. toString adds one labelled line per field to the
 * parent's text.
 */
package com.galnovan.core.cloffice.event

import com.galnovan.core.cloffice.Cloffice
import com.galnovan.core.cloffice.ClofficeAccount
import com.galnovan.core.cloffice.Device
import com.galnovan.core.event.Event

@grails.gorm.annotation.Entity
class ClientEvent extends Event {
    /**
     * These ids are only matched within the Cloffice found through clofficeSerialNumber.
     */
    String clofficeAccountAccountId
    String deviceDeviceId
    String deviceType
    String clofficeSerialNumber

    String failedUrl

    String controller
    String action
    String parameters
    String device

    Cloffice getCloffice() {
        if (!this.clofficeSerialNumber) {
            return null
        }
        // Nothing is cached, so every getter call runs this query again.
        return Cloffice.findBySerialNumber(this.clofficeSerialNumber)
    }

    ClofficeAccount getClofficeAccount() {
        if (!clofficeAccountAccountId) {
            return null
        }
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

    /**
     * controller, action and parameters are left out of this output.
     */
    String toString() {
        def buffer = new StringBuffer()
        buffer.append(super.toString())
        buffer.append("cloffice account accountId: ").append(clofficeAccountAccountId).append('\n')
        buffer.append("device deviceId: ").append(deviceDeviceId).append('\n')
        buffer.append("device type: ").append(deviceType).append('\n')
        buffer.append("failed url: ").append(failedUrl).append('\n')
        buffer.append("cloffice serial number: ").append(clofficeSerialNumber).append('\n')
        buffer.append("subsystem device: ").append(device).append('\n')
        return buffer.toString()
    }
}
