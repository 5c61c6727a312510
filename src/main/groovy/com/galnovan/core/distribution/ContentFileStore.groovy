/*
 * Holds the connection details for a remote content store and uploads a file to it over FTP
 * through storeContent, which returns the distributor's success flag.
 */
package com.galnovan.core.distribution

import com.galnovan.core.account.Account
import com.galnovan.core.asset.Content
import com.galnovan.core.cloffice.videoserver.ContentStoreState
import com.galnovan.core.cloffice.videoserver.ContentStoreType

@grails.gorm.annotation.Entity
class ContentFileStore {
    static hasMany = [contentFileTransfers: ContentFileTransfer]

    Long id
    String name
    ContentStoreState state
    ContentStoreType type
    String username
    String password
    String hostname
    Integer port
    String destinationFolder
    Account account

    Set<ContentFileTransfer> contentFileTransfers = new HashSet<ContentFileTransfer>()

    String toString() {
        return "ContentFileStore(id:$id; hostname:$hostname)"
    }

    public boolean storeContent(Content content, String uri, String remoteFileName) {
        // A null or empty folder becomes an empty string before sending; this local variable
        // shadows the field of the same name.
        String destinationFolder = this.destinationFolder ?: ""
        return new FTPDistributor().send(hostname, port, username, password, uri, destinationFolder, remoteFileName)
    }
}
