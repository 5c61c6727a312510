/*
 * Records one streaming delivery on top of the base Event, and renders it as the base Event's text
 * followed by one "label: value" line per field.
 */
package com.galnovan.core.event

@grails.gorm.annotation.Entity
class WebStreamerEvent extends Event {

    /**
     * Every field starts as null until it is set. toString prints an unset field as the word null.
     */
    Long contentId = null
    Long bytesStreamed = null
    Long duration = null
    String destination = null
    Boolean success = null
    String device

    @Override
    String toString() {
        StringBuffer buffer = new StringBuffer()
        buffer.append(super.toString())
        buffer.append('content id: ').append(getContentId()).append('\n')
        buffer.append('bytes streamed: ').append(getBytesStreamed()).append('\n')
        buffer.append('duration: ').append(getDuration()).append('\n')
        buffer.append('destination: ').append(getDestination()).append('\n')
        buffer.append('success: ').append(getSuccess()).append('\n')
        buffer.append('device: ').append(getDevice()).append('\n')
        return buffer.toString()
    }
}
