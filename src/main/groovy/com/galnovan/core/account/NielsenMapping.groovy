/*
 * Links a metadataUid to Nielsen sid, dsrcId and dsrcName strings for one Account, with all of
 * them held as plain Groovy properties that have generated getters and setters.
 */
package com.galnovan.core.account

/**
 * The type Nielsen Mapping.
 */
@grails.gorm.annotation.Entity
class NielsenMapping {
    /**
     * The Id.
     */
    Long id
    /**
     * The metadataUid.
     */
    String metadataUid
    /**
     * The sid.
     */
    String sid
    /**
     * The dsrc Id.
     */
    String dsrcId
    /**
     * The dsrc Name.
     */
    String dsrcName

    /**
     * The Account.
     */
    Account account

    /**
     * Returns the mapping's fields, without id and account.
     *
     * @return the string
     */
    String toString() {
        // Account is left out, so the text does not depend on how Account prints, and an unset
        // field shows as null.
        return "NielsenMapping(metadataUid: ${this.metadataUid}; sid: ${this.sid}; dsrcId: ${this.dsrcId}; dsrcName: ${this.dsrcName})"
    }
}
