/*
 * Holds one schedule entry: its assets, start and end dates, account, distributions, placeholder
 * data and package fields. The beforeInsert and beforeUpdate closures rebuild a key from the
 * schedule id, the first asset's id and the start date. Other helpers read the first distribution
 * and the first asset's house id. They also shift start and end dates using the time zone of the
 * channel's edge exchange.
 */
package com.galnovan.core.schedule

import com.galnovan.core.account.Account
import com.galnovan.core.asset.Asset
import com.galnovan.core.asset.ProviderContentTier
import com.galnovan.core.distribution.Distribution
import com.galnovan.core.edgeexchange.Channel
import com.galnovan.core.util.DateUtils

import java.text.SimpleDateFormat

/**
 * Represents a single entry in our Schedule.
 */
@grails.gorm.annotation.Entity
class ScheduleItem {
    static hasMany = [assets: Asset, distributions: Distribution, providerContentTiers: ProviderContentTier]
    static transients = ['m_runtime', 'distribution']


    Long id
    Schedule schedule
    List<Asset> assets = []

    Date lastModifiedDate

    Date startDate
    Date endDate

    Account account

    Set distributions

    String fileName

    String title

    Integer runtime = 0

    String providerId

    Boolean placeholder = false
    String name
    Long placeholderLength = 0

    Recurrence recurrence

    String key

    Set<ProviderContentTier> providerContentTiers = new HashSet<ProviderContentTier>()

    String billingId

    String adiPackageAssetId

    String adiPackageAssetName

    String adiMovieFilename

    /**
     * Runs before each insert and before each update, so the stored key tracks the current
     * schedule, first asset and start date.
     */
    def beforeInsert = {
        key = generateKey()
    }

    def beforeUpdate = {
        key = generateKey()
    }

    String generateKey() {
        // A missing part becomes an empty segment: schedule 7 with no assets and no start date
        // gives "7--".
        String scheduleId = schedule?.id ?: ''
        // Only the first asset is used.
        String assetId = assets?.getAt(0)?.id ?: ''
        "$scheduleId-$assetId-${getKeyFormattedDate()}"
    }

    String toString() {
        "ScheduleItem (id: $id, schedule $schedule, start ${startDate?.dateTimeString}, end date ${endDate?.dateTimeString}, isPlaceholder ${placeholder}, Recurrence ${recurrence?.id})"
    }

    Distribution getDistribution() {
        Distribution distribution = null
        // A null or empty set gives null; otherwise the result is whatever the set's iterator
        // yields first.
        if (distributions != null && distributions.size() > 0) {
            Iterator i = distributions.iterator()
            if (i.hasNext()) {
                distribution = i.next()
            }
        }
        distribution
    }

    String getKeyFormattedDate() {
        String formattedStartDate = ''
        if (startDate) {
            // A new formatter is built on each call and formats in the JVM's default time zone.
            def df = new SimpleDateFormat("yyyyMMdd-HHmmss")
            formattedStartDate = df.format(startDate)
        }
        formattedStartDate
    }

    Date getStartDateInDefaultTimezone(Channel channel) {
        // With no channel, the stored date is returned unchanged.
        if (!channel) {
            return startDate
        }

        def timeZoneId = channel.edgeExchange.timeZoneId
        DateUtils.getDateInDefaultTimezone(startDate, timeZoneId)
    }

    Date getEndDateInDefaultTimezone(Channel channel) {
        if (!channel) {
            return endDate
        }

        def timeZoneId = channel.edgeExchange.timeZoneId
        DateUtils.getDateInDefaultTimezone(endDate, timeZoneId)
    }

    String getHouseId() {
        // Only the first asset is used.
        assets?.getAt(0)?.houseId
    }

    /**
     * Gives the runtime under its field name.
     */
    Integer getM_runtime() {
        // Lets the runtime field also be read and written under the m_runtime property name.
        runtime
    }

    /**
     * Sets the runtime under its field name.
     */
    void setM_runtime(Integer runtime) {
        this.runtime = runtime
    }
}
