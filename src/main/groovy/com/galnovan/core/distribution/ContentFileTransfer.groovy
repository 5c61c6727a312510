/*
 * Records one file transfer for a piece of content: the field and remote file name involved, its
 * state, type, retry count, timing, file store and current processor.
 */
package com.galnovan.core.distribution

import com.galnovan.core.asset.Content

@grails.gorm.annotation.Entity
class ContentFileTransfer {

    Long id

    String fieldName

    String remoteFileName

    FileTransferState state

    ContentFileTransferType type

    Integer retries

    Date startTime

    Date transferTime

    Content content

    ContentFileStore contentFileStore

    String currentProcessor

    @Override
    String toString() {
        // The text names only id, content, type and file store, leaving out state, retries and
        // timestamps.
        return "ContentFileTransfer(id: $id, content: $content, type $type, contentFileStore $contentFileStore)"
    }
}
