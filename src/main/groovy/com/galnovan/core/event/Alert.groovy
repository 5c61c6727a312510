/*
 * A Groovy bean describing one alert; its untyped-visibility fields become properties with
 * generated getters and setters.
 */
package com.galnovan.core.event

@grails.gorm.annotation.Entity
class Alert {

    Long id
    Date creationDate
    EventType type
    EventOperation operation
    Long frequency
    String alertMethod
    String methodData
    Integer severity
    String zenossEventClass

    public String toString() {
        // Only id, type and operation appear in the text, and the other fields are left out.
        return "Alert(id:${id}; type:\"${type}\"; operation:\"${operation}\")"
    }

}
