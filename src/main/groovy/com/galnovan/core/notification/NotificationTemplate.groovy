/*
 * Groovy property class holding a named notification definition: its type, active flag, lead time
 * and text templates.
 */
package com.galnovan.core.notification

@grails.gorm.annotation.Entity
class NotificationTemplate {

    Long id

    String name
    String description
    NotificationType type
    /**
     * Defaults to true, so new instances start active.
     */
    boolean active = true
    Integer leadTime
    String titleTemplate
    String bodyTemplate
    String jmsTemplate

    String toString() {
        "NotificationTemplate(id:$id; name:$name; type:$type)"
    }
}
