/*
 * Data holder for a linear content family: its listing ids, time zone, genres and provider, plus
 * linked source feeds and entitlements.
 */
package com.galnovan.core.cloffice.linear

import com.galnovan.core.cloffice.Cloffice
import com.galnovan.core.cloffice.Entitlement
import com.galnovan.core.util.DateUtils

@grails.gorm.annotation.Entity
class LinearContentFamily {
    static hasMany = [sourceFeeds: SourceFeed, entitlements: Entitlement]

    Long id  //unique id
    String name
    String callsign
    String tmsId
    String tvGuideId
    String alternateServiceId
    /**
     * Defaults to the shared DateUtils zone id, so it is set unless assigned null.
     */
    String timeZoneId = DateUtils.DEFAULT_TIME_ZONE_ID
    String comment

    String thumbnailUri

    String genre
    String subGenre

    Cloffice cloffice

    LinearContentProvider linearContentProvider

    /**
     * Both sets start empty rather than null.
     */
    Set<SourceFeed> sourceFeeds = new HashSet<SourceFeed>()

    Set<Entitlement> entitlements = new HashSet<Entitlement>()

    @Override
    public String toString() {
        return "LinearContentFamily(id:${this.id}; name:${this.name}; cloffice:${this.cloffice})"
    }

}
