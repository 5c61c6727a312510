/*
 * Carries an asset event as plain values: identifiers, names, an old and a new state, a serial
 * number and a device name. Getters turn the stored ids and serial number back into records on
 * demand, and toString adds every field after the base event text.
 */
package com.galnovan.core.cloffice.event

import com.galnovan.core.asset.Asset
import com.galnovan.core.cloffice.Cloffice
import com.galnovan.core.cloffice.ClofficeAsset
import com.galnovan.core.event.Event

@grails.gorm.annotation.Entity
class ClofficeAssetEvent extends Event {

    /**
     * Ids and a serial number are kept rather than record references, so each getter call does a
     * fresh lookup.
     */
    Long clofficeAssetId
    String clofficeAssetName
    String clofficeAssetGuid

    Long clwebAssetId
    String clwebAssetName

    String oldState
    String newState

    String clofficeSerialNumber

    String device

    Cloffice getCloffice() {
        // A null or empty serial number returns null without querying.
        if(!clofficeSerialNumber) {
            return null
        }
        return Cloffice.findBySerialNumber(clofficeSerialNumber)
    }

    ClofficeAsset getClofficeAsset() {
        // Groovy treats null and zero as false, so an id of 0 also returns null.
        if(!clofficeAssetId) {
            return null
        }
        return ClofficeAsset.findById(clofficeAssetId)
    }

    Asset getClwebAsset() {
        if(!clwebAssetId) {
            return null
        }

        return Asset.findById(clwebAssetId)
    }

    @Override
    String toString() {
        def buffer = new StringBuffer()
        // Each field goes on its own line, and null values print as "null".
        buffer.append(super.toString())
        buffer.append("cloffice asset id: ").append(clofficeAssetId).append("\n")
        buffer.append("cloffice asset guid: ").append(clofficeAssetGuid).append("\n")
        buffer.append("cloffice asset name: ").append(clofficeAssetName).append("\n")
        buffer.append("clweb asset id: ").append(clwebAssetId).append("\n")
        buffer.append("clweb asset name: ").append(clwebAssetName).append("\n")
        buffer.append("device old state: ").append(oldState).append("\n")
        buffer.append("device new state: ").append(newState).append("\n")
        buffer.append("cloffice serial number: ").append(clofficeSerialNumber).append("\n")
        buffer.append("subsystem device: ").append(device).append("\n")
        return buffer.toString()
    }
}
