/*
 * Carries the details of a device change as plain keys (a serial number, an account id, a device
 * id), dates, states and flags, and turns those keys into stored records only when asked. The
 * cloffice is found by serial number, and the account and device are then looked up under that
 * cloffice, so both depend on it resolving first. Any blank key or failed lookup yields null
 * instead of an error. toString adds every field to the parent event's text for logging.
 */
package com.galnovan.core.cloffice.event

import com.galnovan.core.cloffice.Cloffice
import com.galnovan.core.cloffice.ClofficeAccount
import com.galnovan.core.cloffice.Device
import com.galnovan.core.event.Event

@grails.gorm.annotation.Entity
class DeviceEvent extends Event {

    String rendezvousCode
    Date rendezvousCodeDate
    String clofficeAccountAccountId
    String deviceDeviceId
    Date deviceCreateDate
    Date deviceRegisterDate
    Date deviceLastUpdateDate
    String deviceToken
    String deviceType
    String oldState
    String newState
    Boolean enabled
    Boolean forceBillingRefresh
    String clofficeSerialNumber
    String device

    /**
     * Groovy truth treats both null and an empty string as false, so no query runs for a blank
     * serial number. Each call runs a fresh lookup with no caching.
     */
    Cloffice getCloffice() {
        if (!clofficeSerialNumber) {
            return null
        }

        return Cloffice.findBySerialNumber(clofficeSerialNumber)
    }

    /**
     * Null comes back if the account id is blank or the serial number matches no cloffice; the
     * account is only searched within that cloffice.
     */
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

    /**
     * Named this way because the String property device already generates getDevice(). Null comes
     * back on a blank device id or an unknown cloffice.
     */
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
     * Each field adds one "label: value" line after the parent's text, and null fields print as
     * "null".
     */
    String toString() {
        def buffer = new StringBuffer()
        buffer.append(super.toString())
        buffer.append("rendezvous code: ").append(rendezvousCode).append('\n')
        buffer.append("rendezvous code date: ").append(rendezvousCodeDate).append('\n')
        buffer.append("cloffice account accountId: ").append(clofficeAccountAccountId).append('\n')
        buffer.append("device deviceId: ").append(deviceDeviceId).append('\n')
        buffer.append("device create date: ").append(deviceCreateDate).append('\n')
        buffer.append("device register date: ").append(deviceRegisterDate).append('\n')
        buffer.append("device last update date: ").append(deviceLastUpdateDate).append('\n')
        buffer.append("device token: ").append(deviceToken).append('\n')
        buffer.append("device type: ").append(deviceType).append('\n')
        buffer.append("device old state: ").append(oldState).append('\n')
        buffer.append("device new state: ").append(newState).append('\n')
        buffer.append("enabled: ").append(enabled).append('\n')
        buffer.append("force billing refresh: ").append(forceBillingRefresh).append('\n')
        buffer.append("cloffice serial number: ").append(clofficeSerialNumber).append('\n')
        buffer.append("subsystem device: ").append(device).append('\n')
        buffer.toString()
    }

}
