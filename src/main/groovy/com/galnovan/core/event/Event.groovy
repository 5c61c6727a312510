/*
 * Holds the fields every event shares and renders four of them as labelled lines of text.
 */
package com.galnovan.core.event

/**
 * An abstract superclass for all events.
 *
 * An Event has the following attributes:
 * <ul>
 * <li>Type.</li>
 * <li>Operation.</li>
 * <li>Creation Date.</li>
 * <li>Message.</li>
 * </ul>
 */
@grails.gorm.annotation.Entity
abstract class Event {

    // CHECKSTYLE:OFF
    Long id
    EventType type
    EventOperation operation
    Date creationDate
    String message
    // CHECKSTYLE:ON

    // CHECKSTYLE:OFF
    public String toString() {
        // Values are read through getters, so subclass overrides show in the output; a null prints
        // as "null", and id is left out.
        def sb = new StringBuffer()
        sb.append('type: ').append(getType()).append('\n')
        sb.append('operation: ').append(getOperation()).append('\n')
        sb.append('creationDate: ').append(getCreationDate()).append('\n')
        sb.append('message: ').append(getMessage()).append('\n')
        sb.toString()
    }
    // CHECKSTYLE:ON
}
