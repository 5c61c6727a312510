/*
 * Records one API call made against an ingest source: the caller, the asset, content and file it
 * touched, the raw request and response XML, the outcome and the duration. Related records are
 * kept as ids and are looked up only when a getter is called. toString adds the identifying fields
 * to the parent's text but leaves out the XML bodies, duration, device and received source id.
 */
package com.galnovan.core.event

import com.galnovan.core.asset.Asset
import com.galnovan.core.asset.Content
import com.galnovan.core.ingest.IngestSource

@grails.gorm.annotation.Entity
class ApiEvent extends Event {

    String receivedIngestSourceId
    Long ingestSourceId
    String ingestSourceName
    String username

    Long assetId
    String assetName
    String mediaId
    Long contentId
    String contentName
    String filename
    Long fileSize

    String requestXml
    String responseXml
    boolean success
    Long duration

    String device

    /**
     * Groovy truth makes a null or zero id return null; any other id runs a fresh findById on
     * every call, since nothing is cached.
     */
    IngestSource getIngestSource() {
        if (!ingestSourceId) {
            return null
        }

        IngestSource.findById(ingestSourceId)
    }

    Asset getAsset() {
        if (!assetId) {
            return null
        }

        Asset.findById(assetId)
    }

    Content getContent() {
        if (!contentId) {
            return null
        }

        Content.findById(contentId)
    }

    String toString() {
        def sb = new StringBuffer()
        sb.append(super.toString())
        sb.append('ingest source id: ').append(ingestSourceId).append('\n')
        sb.append('ingest source name: ').append(ingestSourceName).append('\n')
        sb.append('username: ').append(username).append('\n')
        sb.append('asset id: ').append(assetId).append('\n')
        sb.append('asset name: ').append(assetName).append('\n')
        sb.append('media id: ').append(mediaId).append('\n')
        sb.append('content id: ').append(contentId).append('\n')
        sb.append('content name: ').append(contentName).append('\n')
        sb.append('filename: ').append(filename).append('\n')
        sb.append('file size: ').append(fileSize).append('\n')
        // success is a primitive boolean, so it prints false rather than null when it was never
        // set.
        sb.append('success: ').append(success).append('\n')
        return sb.toString()
    }
}
