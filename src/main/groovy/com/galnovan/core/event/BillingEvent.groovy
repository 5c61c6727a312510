/*
 * An Event subtype that adds a device, an account and durations stored and ingested in seconds,
 * and appends them to the parent's text form.
 */
package com.galnovan.core.event

@grails.gorm.annotation.Entity
class BillingEvent extends Event {

    String device
    Long accountId
    Long secondsStored
    Long secondsIngested

    @Override
    public String toString() {
        StringBuffer o = new StringBuffer()
        // The parent's text comes first. Each field here then adds one labeled line ending in a
        // newline, and a null value prints as "null".
        o.append(super.toString())
        o.append("device: ").append(device).append("\n")
        o.append("accountId: ").append(accountId).append("\n")
        o.append("seconds stored: ").append(secondsStored).append("\n")
        o.append("seconds ingested: ").append(secondsIngested).append("\n")
        return o.toString()
    }

}
