/*
 * Holds a source feed's name, state and uri, its Cloffice and content family, and the set of its
 * encodes.
 */
package com.galnovan.core.cloffice.linear

import com.galnovan.core.cloffice.Cloffice

@grails.gorm.annotation.Entity
class SourceFeed {
    static hasMany = [encodes: Encode]


    Long id
    String name
    SourceFeedState state
    String uri
    Cloffice cloffice
    LinearContentFamily linearContentFamily
    Set<Encode> encodes = new HashSet()

    @Override
    public String toString() {
        // Leaves out state, uri, family and encodes.
        return "SourceFeed(id:${id}; name:${name}; cloffice:${cloffice})"
    }
}
