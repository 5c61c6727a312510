package com.galnovan.core.distribution

@grails.gorm.annotation.Entity
public class FileTransfer {
    static hasMany = [distributions: Distribution]
    static belongsTo = Distribution


    Long                        id
    String                      fileUri
    String                      checksum
    String                      edgeLocation
    Date                        transferTime
    /**
     * Starts at zero rather than null, so a new transfer's retry count can be incremented or
     * compared without a null check.
     */
    Integer                     retries = 0

    FileTransferState           state
    String                      currentProcessor

    Set<Distribution>           distributions

    FileTransferType            type
    String                      remoteFileName

    Date                        startDate
    /**
     * Groovy converts the integer literal to a Double, so a new transfer starts with priority 0.0.
     */
    Double                      priority = 0
    String                      message

    Date                        lastUpdated
    Date                        dateCreated

    public String toString() {
        // Shows only id, file URI and type, e.g. FileTransfer(id:5; file:"a.mp4"; type:"X"), and
        // any null field prints as null.
        return "FileTransfer(id:${id}; file:\"${fileUri}\"; type:\"${type}\")"
    }

    public boolean isDestinationReady() {
        return false
    }

    public def getDestination() {
        return null
    }
}
