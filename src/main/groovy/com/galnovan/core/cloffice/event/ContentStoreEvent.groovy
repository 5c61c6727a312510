/*
 * Carries string identifiers for a content store, asset, content, category, serial number and
 * device, and resolves them to persisted records on demand. Every lookup is anchored on the
 * Cloffice found by serial number. The asset, category and content store are searched within that
 * Cloffice, and the content is searched within the resolved asset. A blank identifier, or an empty
 * result anywhere along the chain, yields null. The getters query again on each call and nothing
 * is cached.
 */
package com.galnovan.core.cloffice.event

import com.galnovan.core.cloffice.Cloffice
import com.galnovan.core.cloffice.ClofficeAsset
import com.galnovan.core.cloffice.ClofficeCategory
import com.galnovan.core.cloffice.ClofficeContent
import com.galnovan.core.cloffice.videoserver.ContentStore
import com.galnovan.core.event.Event

@grails.gorm.annotation.Entity
class ContentStoreEvent extends Event {
    String contentStoreGuid
    String clofficeAssetGuid
    /**
     * The asset name and category path are never used by a getter and appear only in toString.
     */
    String clofficeAssetName
    String clofficeContentName
    String clofficeCategoryGuid
    String clofficeCategoryPath
    String clofficeSerialNumber
    String device


    /**
     * Groovy truth treats an empty string like null, so a blank serial number returns null without
     * issuing a query.
     */
    Cloffice getCloffice() {
        if (!clofficeSerialNumber) {
            return null
        }
        return Cloffice.findBySerialNumber(clofficeSerialNumber)
    }

    ClofficeAsset getClofficeAsset() {
        if (!clofficeAssetGuid) {
            return null
        }
        Cloffice foundCloffice = getCloffice()
        if (!foundCloffice) {
            return null
        }
        return ClofficeAsset.findByClofficeAndGuid(foundCloffice, clofficeAssetGuid)
    }

    ClofficeCategory getClofficeCategory() {
        if (!clofficeCategoryGuid) {
            return null
        }
        Cloffice foundCloffice = getCloffice()
        if (!foundCloffice) {
            return null
        }
        return ClofficeCategory.findByClofficeAndGuid(foundCloffice, clofficeCategoryGuid)
    }

    /**
     * Content needs two resolved links: a content name with no asset GUID, or an asset not found
     * under the serial number's Cloffice, returns null.
     */
    ClofficeContent getClofficeContent() {
        if (!clofficeContentName) {
            return null
        }
        ClofficeAsset foundClofficeAsset = getClofficeAsset()
        if (!foundClofficeAsset) {
            return null
        }
        return ClofficeContent.findByClofficeAssetAndName(foundClofficeAsset, clofficeContentName)
    }

    ContentStore getContentStore() {
        if (!contentStoreGuid) {
            return null
        }

        Cloffice foundCloffice = getCloffice()
        if (!foundCloffice) {
            return null
        }
        return ContentStore.findByClofficeAndGuid(foundCloffice, contentStoreGuid)
    }

    /**
     * Each field gets its own labeled line ending in a newline, and a null field is appended as
     * the text "null".
     */
    public String toString() {
        def o = new StringBuffer()
        o.append(super.toString())
        o.append("content store guid: ").append(this.contentStoreGuid).append("\n")
        o.append("cloffice asset guid: ").append(this.clofficeAssetGuid).append("\n")
        o.append("cloffice asset name: ").append(this.clofficeAssetName).append("\n")
        o.append("cloffice content name: ").append(this.clofficeContentName).append("\n")
        o.append("cloffice category guid: ").append(this.clofficeCategoryGuid).append("\n")
        o.append("cloffice category path: ").append(this.clofficeCategoryPath).append("\n")
        o.append("cloffice serial number: ").append(this.clofficeSerialNumber).append("\n")
        o.append("subsystem device: ").append(this.device).append("\n")
        return o.toString()
    }

}
