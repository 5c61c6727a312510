/*
 * Holds a security event's request context as properties and renders it as text: the parent
 * Event's text, then one labelled line per field.
 */
package com.galnovan.core.event

@grails.gorm.annotation.Entity
class SecurityEvent extends Event {

    String ipAddress
    String username
    Long userId
    String controller
    String action
    Long objectId
    String params
    String device

    String toString() {
        def o = new StringBuffer()

        o.append(super.toString())
        // A null field is written as the word null, since append(Object) goes through
        // String.valueOf.
        o.append("ipAddress: ").append(ipAddress).append("\n")
        o.append("username: ").append(username).append("\n")
        o.append("userId: ").append(userId).append("\n")
        o.append("controller: ").append(controller).append("\n")
        o.append("action: ").append(action).append("\n")
        o.append("objectId:  ").append(objectId).append("\n")
        o.append("params:  ").append(params).append("\n")
        o.append("device: ").append(device).append("\n")
        return o.toString()
    }
}
