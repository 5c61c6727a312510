/*
 * Domain object for one channel map entry, linking a source feed, state and sessions to a channel
 * map and Cloffice.
 */
package com.galnovan.core.cloffice.linear

import com.galnovan.core.cloffice.Cloffice
import com.galnovan.core.cloffice.Session

@grails.gorm.annotation.Entity
class ChannelMapEntry {
    static hasMany = [sessions: Session]

    Long id
    String guid
    ChannelMapEntryState state
    Cloffice cloffice
    SourceFeed sourceFeed
    ChannelMap channelMap
    Set<Session> sessions = new HashSet<Session>()
    /**
     * Runs before insert and keeps any guid already given, so only entries without one get a new
     * random UUID.
     */
    def beforeInsert = {
        if (!guid) {
            guid = UUID.randomUUID().toString()
        }
    }

    String toString() {
        "ChannelMapEntry(id:${id}; sourceFeed:${sourceFeed})"
    }
}
