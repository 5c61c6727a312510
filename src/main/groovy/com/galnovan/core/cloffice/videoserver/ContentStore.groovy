/*
 * Holds the settings for one content store: its type, state, class type, login, host, port and
 * destination path. It links the store to a Cloffice and to sets of video servers, contents and
 * categories. A beforeInsert hook supplies a guid if none is set, and toString prints every field
 * and association.
 */
package com.galnovan.core.cloffice.videoserver

import com.galnovan.core.cloffice.Cloffice
import com.galnovan.core.cloffice.ClofficeCategory
import com.galnovan.core.cloffice.ClofficeContent

@grails.gorm.annotation.Entity
class ContentStore {
    static hasMany = [videoServers: VideoServer, clofficeContents: ClofficeContent, clofficeCategories: ClofficeCategory]
    static belongsTo = ClofficeCategory

    Long id
    Date lastRefreshDate

    String name
    String guid
    ContentStoreClassType contentStoreClassType
    ContentStoreType type
    ContentStoreState state
    String login
    String password
    String hostname
    String destinationPath
    Integer port

    Cloffice cloffice
    /**
     * The collections start as empty HashSets, so callers can add to them without a null check;
     * membership depends on the element classes' equals and hashCode.
     */
    Set<VideoServer> videoServers = new HashSet<>()
    Set<ClofficeContent> clofficeContents = new HashSet<>()
    Set<ClofficeCategory> clofficeCategories = new HashSet<>()

    // assigns a random guid before the first save when none is set
    def beforeInsert = {
        if (!guid) {
            // Assigning the UUID to the String field stores its standard hyphenated form; a guid
            // that is already set is kept.
            guid = UUID.randomUUID()
        }
    }
    @Override
    public String toString() {
        def sb = new StringBuilder()
        sb.append("ContentStore")
        sb.append("{id=").append(id)
        sb.append(", lastRefreshDate=").append(lastRefreshDate)
        sb.append(", name='").append(name).append("'")
        sb.append(", guid='").append(guid).append("'")
        sb.append(", contentStoreClassType=").append(contentStoreClassType)
        sb.append(", type=").append(type)
        sb.append(", state=").append(state)
        sb.append(", login='").append(login).append("'")
        sb.append(", password='").append(password ? '*****' : password).append("'")
        sb.append(", hostname='").append(hostname).append("'")
        sb.append(", destinationPath='").append(destinationPath).append("'")
        sb.append(", port=").append(port)
        sb.append(", cloffice=").append(cloffice)
        // Each collection prints through its elements' own toString, so the output grows with the
        // number of linked items.
        sb.append(", videoServers=").append(videoServers)
        sb.append(", clofficeContents=").append(clofficeContents)
        sb.append(", clofficeCategories=").append(clofficeCategories)
        sb.append(", beforeInsert=").append(beforeInsert)
        sb.append("}")
        return sb.toString()
    }
}
