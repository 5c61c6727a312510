/*
 * Grails-style domain object for a named channel map tied to a Cloffice, holding a set of entries
 * and getting a random UUID guid on insert if none is set.
 */
package com.galnovan.core.cloffice.linear

import com.galnovan.core.cloffice.Cloffice

@grails.gorm.annotation.Entity
class ChannelMap {
    static hasMany = [channelMapEntries: ChannelMapEntry]

    Long id
    String name
    String guid

// auto generate uuid for guid.
    def beforeInsert = {
        if (!guid) {
            guid = UUID.randomUUID().toString()
        }
    }

    Cloffice cloffice
    // one to many relation
    Set<ChannelMapEntry> channelMapEntries = new HashSet<ChannelMapEntry>()

    /**
     * Embeds the cloffice's own toString output, so that class shapes this text.
     */
    String toString() {
        "ChannelMap(id:${id}; name:${name}; cloffice:${cloffice})"
    }
}
