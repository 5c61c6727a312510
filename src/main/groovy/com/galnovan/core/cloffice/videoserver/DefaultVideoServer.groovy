/*
 * Video server variant whose type getter ignores the stored field and always reports DEFAULT.
 */
package com.galnovan.core.cloffice.videoserver

/**
 * Video server whose type is always DEFAULT.
 */
@grails.gorm.annotation.Entity
class DefaultVideoServer extends VideoServer {

    VideoServerType getVideoServerType() {
        VideoServerType.DEFAULT
    }

    String toString() {
        "DefaultVideoServer(id:${id}; cloffice: ${cloffice})"
    }

}
