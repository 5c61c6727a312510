/*
 * Plain data holder pairing an asset class and HD flag with a profile and a content type.
 */
package com.galnovan.core.account

import com.galnovan.core.asset.ContentType
import com.galnovan.core.profile.Profile

@grails.gorm.annotation.Entity
class ADIContent {

    Long id
    String assetClass
    Boolean hdContent
    Profile profile
    ContentType contentType

}
