/*
 * Holds a device's identifiers, token, type, state, rendezvous code and timestamps, linked to a
 * cloffice and its account.
 */
package com.galnovan.core.cloffice

@grails.gorm.annotation.Entity
class Device {

    Long        id
    Date       lastRefreshDate
    Date       lastUpdateDate
    String      deviceId
    String      deviceToken
    DeviceType  type
    DeviceState state
    Boolean     enabled
    String      rendezvousCode
    Date       rendezvousCodeDate
    Date       createDate
    Date       registerDate
    Boolean     forceBillingRefresh
    Cloffice    cloffice
    ClofficeAccount clofficeAccount
    Date       lastUpdatedInCloffice

    @Override
    public String toString() {
        // Prints only id and deviceId, leaving every other field out.
        return "Device(id:" + id + "; deviceId:" + deviceId + ")"
    }
}
