/*
 * Holds the result of one video processing step as Groovy properties on top of the base Event.
 * toString renders them as the base Event's text followed by one newline-terminated "label: value"
 * line per field.
 */
package com.galnovan.core.event

@grails.gorm.annotation.Entity
class VideoProcessorEvent extends Event {

    String job
    String subJob
    String source
    String dest
    String profile
    /**
     * Boxed types let success and errorCode stay null when unset, and StringBuffer prints a null
     * as the word null.
     */
    Boolean success
    Long errorCode
    String cluster
    String videoProcessor
    String device
    Long contentId
    Long assetId

    @Override
    String toString() {
        StringBuffer buffer = new StringBuffer()
        buffer.append(super.toString())
        buffer.append('job: ').append(getJob()).append('\n')
        buffer.append('subjob: ').append(getSubJob()).append('\n')
        buffer.append('source: ').append(getSource()).append('\n')
        buffer.append('destination: ').append(getDest()).append('\n')
        buffer.append('profile: ').append(getProfile()).append('\n')
        buffer.append('success: ').append(getSuccess()).append('\n')
        buffer.append('error code: ').append(getErrorCode()).append('\n')
        buffer.append('cluster: ').append(getCluster()).append('\n')
        buffer.append('video processor: ').append(getVideoProcessor()).append('\n')
        buffer.append('device: ').append(getDevice()).append('\n')
        // These two labels have no space after the colon, so a value of 42 prints as "content
        // Id:42".
        buffer.append('content Id:').append(getContentId()).append('\n')
        buffer.append('asset Id:').append(getAssetId()).append('\n')
        return buffer.toString()
    }
}
