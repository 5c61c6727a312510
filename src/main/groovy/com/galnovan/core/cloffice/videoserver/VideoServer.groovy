/*
 * Holds a video server's settings and state, and builds absolute http uris by joining baseUri with
 * asset-specific path parts. The beforeInsert closure gives the server a random guid before it is
 * first saved, if it has none. The uri builders use safe navigation, so a null category, content
 * or asset turns into the text null in the path instead of raising an error.
 */
package com.galnovan.core.cloffice.videoserver

import com.galnovan.core.cloffice.Cloffice
import com.galnovan.core.cloffice.ClofficeCategory
import com.galnovan.core.cloffice.ClofficeContent
import com.galnovan.core.cloffice.Session

@grails.gorm.annotation.Entity
class VideoServer {
    VideoServerState state
    Cloffice cloffice
    ContentStore contentStore
    Long totalBandwidth
    Date lastRefreshDate
    Long id
    String name
    String guid
    String baseUri
    Integer sessionCacheTtl
    String hostname
    VideoServerType videoServerType

    // assigns a random guid when none is set yet
    def beforeInsert = {
        if (!guid) {
            // Runs only while guid is empty, so a guid set earlier is kept on insert.
            guid = UUID.randomUUID()
        }
    }

    /** Returns an absolute http uri to the content asset on this server
     *
     * @param content
     * @param session
     * @return An absolute http uri to the content asset on this server
     */
    String getContentUri(ClofficeContent content, Session session) {
        "${baseUri}/${content?.clofficeAsset?.guid}/${content?.name}"
    }

    /**
     * For example, baseUri /srv and thumbnailUri a.png give /srv/a.png.
     */
    String getCategoryThumbnailUri(ClofficeCategory category) {
        "${baseUri}/${category?.thumbnailUri}"
    }

    /** Returns an absolute http uri to a default system image asset
     *
     * @param relativePath
     * @return An absolute http uri to a default system image asset
     */
    String getDefaultThumbnailUri(String relativePath) {
        "${baseUri}/${relativePath}"
    }

    String toString() {
        "VideoServer(id:${id}; name:${name}; videoServerType: ${videoServerType})"
    }

}
