/*
 * Data holder tying an encode to its cloffice, profile, source feed and encoder.
 */
package com.galnovan.core.cloffice.linear

import com.galnovan.core.cloffice.Cloffice
import com.galnovan.core.profile.Profile

@grails.gorm.annotation.Entity
class Encode {
    Long id  //unique id
    String name
    EncodeState state
    String uri
    String comment

    Cloffice cloffice
    Profile profile
    SourceFeed sourceFeed
    Encoder encoder

    public String toString() {
        // Shows only id, name and cloffice; the profile, feed and encoder are left out.
        return "Encode(id:${this.id}; name:${this.name}; cloffice:${this.cloffice})"
    }

}
