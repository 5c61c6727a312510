/*
 * Plain data holder that pairs an asset with a destination channel, its current state and when
 * that state changed, plus the file transfers and schedule items it carries; getFileTransfer gives
 * single-transfer access by returning the first transfer.
 */
package com.galnovan.core.distribution

import com.galnovan.core.asset.Asset
import com.galnovan.core.edgeexchange.Channel
import com.galnovan.core.schedule.ScheduleItem

/**
 * A basic data holder object that holds distribution details such as timestamps for state changes and files that are to be transferred
 * Related: DistributionState, FileTransfer
 */
@grails.gorm.annotation.Entity
class Distribution {
    static hasMany = [fileTransfers: FileTransfer, scheduleItems: ScheduleItem]
    static belongsTo = ScheduleItem
    static transients = ['fileTransfer']


    Long id

    /**
     * The main object that is to be distributed
     */
    Asset asset

    /**
     * The destination for the distribution action
     */
    Channel channel

    /**
     * The required by date for the distribution
     */
    Date requiredBy

    /**
     * Current state of the distribution
     */
    DistributionState state

    /**
     * Time when the distribution state was changed
     */
    Date timeStateChanged

    /**
     * Files to be transferred as part of this distribution
     */
    Set<FileTransfer> fileTransfers

    /**
     * Schedule items of this distribution
     */
    Set<ScheduleItem> scheduleItems

    /**
     * date last updated
     */
    Date lastUpdated

    /**
     * date created
     */
    Date dateCreated

    /**
     * @see #fileTransfers
     * @return the first element of {@link #fileTransfers}
     */
    FileTransfer getFileTransfer() {
        // A null or empty set yields null rather than an error; for an unordered Set, which
        // element comes first depends on the set's iteration order.
        if (fileTransfers != null && fileTransfers.size() > 0) {
            Iterator iterator = fileTransfers.iterator()
            // Checking hasNext here means an iterator that yields nothing still falls through to
            // null instead of throwing.
            if (iterator.hasNext()) {
                return iterator.next()
            }
        }
        return null
    }

    @Override
    String toString() {
        // State, dates and both collections are left out, so building this text never walks the
        // transfer or schedule item sets.
        return "Distribution(id:$id; asset:$asset; channel:$channel)"
    }
}
