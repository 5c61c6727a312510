/*
 * Data holder for an encoder and the set of encodes linked to it.
 */
package com.galnovan.core.cloffice.linear

import com.galnovan.core.cloffice.Cloffice

@grails.gorm.annotation.Entity
class Encoder {
    static hasMany = [encodes: Encode]

    Long id  //unique id
    String name

    EncoderType type
    String managementInterfaceUri

    Cloffice cloffice

    /**
     * Starts empty rather than null, so callers can add encodes straight away.
     */
    Set<Encode> encodes = new HashSet<Encode>()

    @Override
    public String toString() {
        return "Encoder(id:${this.id}; name:${this.name}; cloffice:${this.cloffice})"
    }

}
