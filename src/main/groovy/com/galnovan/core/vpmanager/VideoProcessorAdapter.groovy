/*
 * Holds an adapter's id, name, class name and associated profiles as plain Groovy properties.
 */
package com.galnovan.core.vpmanager

import com.galnovan.core.profile.Profile

@grails.gorm.annotation.Entity
class VideoProcessorAdapter {
    static hasMany = [vpaProfiles: Profile]
    static belongsTo = Profile


    Long id
    String name
    String className

    Set<Profile> vpaProfiles

    @Override
    String toString() {
        // Prints only id and name, leaving className and vpaProfiles out.
        return "VideoProcessorAdapter{" +
                "id=" + id +
                ", name='" + name + '\'' +
                '}'
    }
}
