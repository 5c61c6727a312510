/*
 * Pairs one Channel with one Profile, plus a default-profile flag that starts false.
 */
package com.galnovan.core.edgeexchange

import com.galnovan.core.profile.Profile

@grails.gorm.annotation.Entity
class ChannelProfileHolder {

    Long id

    Channel channel

    Profile profile

    Boolean defaultProfile = false
}
