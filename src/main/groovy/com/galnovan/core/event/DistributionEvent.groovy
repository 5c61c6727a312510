/*
 * Extends Event with asset, channel and content ids, byte and duration counts, viewer location,
 * file names and an old/new state pair. It renders all of them as a label-per-line text block that
 * follows the base event's own text.
 */
package com.galnovan.core.event

@grails.gorm.annotation.Entity
class DistributionEvent extends Event {
    Long bytesSent
    Long channelId
    Long assetId
    Long contentId
    Long duration
    Long edgeId
    Long contentStoreId
    String newState
    String oldState
    String device
    Long distributionHistoryId
    String viewerAccountNumber
    String settop
    String city
    String state
    String zip
    String remoteFileName
    String fileUri
    Date startDate
    String name
    String key
    String clofficeSerialNumber

    /**
     * Fields are written in a fixed order that differs from declaration order. Null fields print
     * as the text null, because StringBuffer.append(Object) goes through String.valueOf.
     */
    String toString() {
        StringBuffer o = new StringBuffer()

        // The base event's text comes first, so each field line here follows whatever Event
        // prints.
        o.append(super.toString())
        o.append('device: ').append(device).append('\n')
        o.append('bytesSent: ').append(bytesSent).append('\n')
        o.append('assetId: ').append(assetId).append('\n')
        o.append('contentId: ').append(contentId).append('\n')
        o.append('channelId: ').append(channelId).append('\n')
        o.append('startDate: ').append(startDate).append('\n')
        o.append('duration: ').append(duration).append('\n')
        o.append('edgeId: ').append(edgeId).append('\n')
        o.append('contentStoreId: ').append(contentStoreId).append('\n')
        o.append('file Uri: ').append(fileUri).append('\n')
        o.append('name: ').append(name).append('\n')
        o.append('remoteFileName: ').append(remoteFileName).append('\n')
        o.append('distributionHistoryId: ').append(getDistributionHistoryId()).append('\n')
        o.append('Viewer Account Number: ').append(getViewerAccountNumber()).append('\n')
        o.append('settop: ').append(getSettop()).append('\n')
        // City, state and zip share one line separated by spaces, so a missing state still leaves
        // " null" in that line.
        o.append('location: ').append(getCity()).append(' ' + state).append(' ' + getZip()).append('\n')
        o.append('newState: ').append(newState).append('\n')
        o.append('oldState: ').append(oldState).append('\n')
        o.append('cloffice serial number: ').append(clofficeSerialNumber).append('\n')

        return o.toString()
    }

}
