/*
 * Describes a named custom metadata field owned by an account; its string form shows only id and
 * displayName.
 */
package com.galnovan.core.asset

import com.galnovan.core.account.Account

@grails.gorm.annotation.Entity
class CustomMetadata {

    Long id
    String displayName
    Account account

    String adiLogicalLayout

    String toString() {
        "CustomMetadata(id: ${id}; displayName: ${displayName})"
    }
}
