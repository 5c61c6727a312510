/*
 * Holds the context of a system event (asset, content, user, ingest origin, reporting system, ADI
 * metadata, account) as properties and renders it as text after the parent Event's text, one
 * labelled line per field.
 */
package com.galnovan.core.event

@grails.gorm.annotation.Entity
class SystemEvent extends Event {

    Long assetId
    Long contentId
    String contentProfile
    Long channelId
    Long userId
    String ingestSource
    String filename
    String originationUri
    String detectingSystem
    String system
    String subsystem
    Long subsystemId
    String adiAssetId
    String adiProvider
    String adiTitle
    String adiDescription
    String adiHouseId
    String adiVersion
    String device
    Long subscriptionId
    Long accountId
    String destination

    String toString() {
        def o = new StringBuffer()

        // Output order differs from declaration order: accountId comes after subsystemId, ahead of
        // the adi fields.
        o.append(super.toString())
        // Nulls print as the word null, because append(Object) goes through String.valueOf.
        o.append("assetId: ").append(assetId).append("\n")
        o.append("contentId: ").append(contentId).append("\n")
        o.append("content profile: ").append(contentProfile).append("\n")
        o.append("userId: ").append(userId).append("\n")
        o.append("ingest source: ").append(ingestSource).append("\n")
        o.append("filename: ").append(filename).append("\n")
        o.append("origination uri: ").append(originationUri).append("\n")
        o.append("detecting system: ").append(detectingSystem).append("\n")
        o.append("system: ").append(system).append("\n")
        o.append("subsystem: ").append(subsystem).append("\n")
        o.append("subsystemId: ").append(subsystemId).append("\n")
        o.append("accountId: ").append(accountId).append("\n")
        o.append("adiAssetId: ").append(adiAssetId).append("\n")
        o.append("adiProvider: ").append(adiProvider).append("\n")
        o.append("adiTitle: ").append(adiTitle).append("\n")
        o.append("adiHouseId: ").append(adiHouseId).append("\n")
        // channelId, adiDescription, device, subscriptionId and destination are not written, so
        // setting them changes nothing in the text form.
        o.append("adiVersion: ").append(adiVersion).append("\n")

        return o.toString()
    }
}
