/*
 * Holds one session's state and links its device and cloffice to the content store, video server
 * and content or channel entry serving it.
 */
package com.galnovan.core.cloffice

import com.galnovan.core.cloffice.linear.ChannelMapEntry
import com.galnovan.core.cloffice.videoserver.ContentStore
import com.galnovan.core.cloffice.videoserver.VideoServer

@grails.gorm.annotation.Entity
class Session {

    Long id
    Date lastRefreshDate
    String name
    Date createDate
    Date lastAccessDate
    SessionState state
    Long bandwidth

    Cloffice cloffice
    Device device
    ContentStore contentStore
    VideoServer videoServer
    ClofficeContent clofficeContent
    ChannelMapEntry channelMapEntry

    // Gives the session a random name
    void setName() {
        // Assigning the UUID to the String field stores its text form, and each call replaces any
        // earlier name.
        name = UUID.randomUUID()
    }

    String toString() {
        "Session(id:$id; name:$name)"
    }

}
