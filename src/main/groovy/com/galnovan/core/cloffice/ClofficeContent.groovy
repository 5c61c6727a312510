package com.galnovan.core.cloffice

import com.galnovan.core.asset.Asset
import com.galnovan.core.asset.Content
import com.galnovan.core.asset.ContentType
import com.galnovan.core.cloffice.videoserver.ContentStore
import com.galnovan.core.profile.Profile
import com.galnovan.core.util.HashUtil

@grails.gorm.annotation.Entity
class ClofficeContent {
    static hasMany = [sessions: Session]


    Long id
    Date lastRefreshDate
    String name
    String uri
    String mimeType
    Boolean isDefault = Boolean.FALSE   // Is this the default content object of the asset?
    String expression
    Integer duration
    Integer width
    Integer height
    Integer bitRate
    ClofficeContentState state
    Integer fileSize
    String medium
    String checksum
    String hash
    ContentType contentType
    Profile profile

    ClofficeAsset clofficeAsset
    ContentStore contentStore
    Set<Session> sessions = new HashSet()

    // Fills in the hash once the id has been assigned, unless one is already set
    def afterInsert = {
        if (!hash) {hash = HashUtil.calculateHash(id, name, clofficeAsset?.clwebAsset?.user?.id)}
    }

    /**
     * Treats duration as seconds and builds H:M:S by integer-truncated division; a null or zero
     * duration gives null. For example, 3725 gives 1 hour with 125 left, then 2 minutes with 5
     * left, so "01:02:05".
     */
    String getDisplayDuration() {
        if (!duration) {
            return null
        }

        Integer secs = duration
        Integer hours = secs / (60 * 60)
        secs = secs - (hours * 60 * 60)

        Integer mins = secs / 60
        secs = secs - (mins * 60)

        String hourStr = hours.toString()
        String minStr = mins.toString()
        String secStr = secs.toString()

        // Pads each part below ten to two digits; hours of 100 or more are left at full width.
        if (hours < 10) {
            hourStr = '0' + hours
        }

        if (mins < 10) {
            minStr = '0' + mins
        }

        if (secs < 10) {
            secStr = '0' + secs
        }

        return hourStr + ':' + minStr + ':' + secStr
    }

    /**
     * Finds the Content with this name on the linked asset, or returns null when the name or the
     * asset chain is missing, so no query is made without both.
     */
    Content getClwebContent() {
        if (!name) {
            return null
        }

        Asset clwebAsset = clofficeAsset?.clwebAsset
        if (!clwebAsset) {
            return null
        }

        return Content.findByAssetAndName(clwebAsset, name)
    }

    @Override
    String toString() {
        // Shows only id and name, leaving out the related asset, store and sessions.
        return "ClofficeContent(id:${id} name:${name})"
    }
}
