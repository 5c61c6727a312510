/*
 * Holds a tier value attached to one owner object (an asset, distribution history, metadata
 * template or schedule item), and renders it as text that names which owner is set.
 */
package com.galnovan.core.asset

import com.galnovan.core.reporting.DistributionHistory
import com.galnovan.core.schedule.ScheduleItem

@grails.gorm.annotation.Entity
class ProviderContentTier {

    Long id
    String value

    Asset asset

    DistributionHistory distributionHistory

    MetadataTemplate metadataTemplate
    ScheduleItem scheduleItem

    @Override
    public String toString() {
        // Owners are checked in a fixed order and the first non-null one wins, so if both asset
        // and scheduleItem are set the result is "asset"; with none set it gives "UNKNOWN".
        def ownerName = {
            if (asset) {
                return "asset"
            } else if (distributionHistory) {
                return "distributionHistory"
            } else if (metadataTemplate) {
                return "metadataTemplate"
            } else if (scheduleItem) {
                return "scheduleItem"
            } else {
                return "UNKNOWN"
            }
        }
        return "ProviderContentTier(id:" + id + "; value:" + value + "; owner object:" + ownerName.call() +")"
    }
}
