/*
 * Holds an asset record tied to a Cloffice and links it to web-side data through its guid, which
 * is matched against the Asset mediaId. The guid is generated before insert if none is set.
 * getClwebAsset feeds getClwebScheduleItem, which goes from the asset to its owner's account and
 * then to a schedule of a channel on the same Cloffice. Duration and rental length are split into
 * zero-padded clock strings. The window checks compare startDate and endDate against the current
 * time on each call.
 */
package com.galnovan.core.cloffice

import com.galnovan.core.asset.Asset
import com.galnovan.core.asset.Rating
import com.galnovan.core.asset.RatingSchema
import com.galnovan.core.edgeexchange.Channel
import com.galnovan.core.schedule.ScheduleItem

@grails.gorm.annotation.Entity
class ClofficeAsset {
    static hasMany = [clofficeCategories: ClofficeCategory, clofficeContents: ClofficeContent, requiredEntitlements: Entitlement]

    Long id // primary key
    Date lastRefreshDate
    Date createDate
    String name
    String guid
    String shortTitle
    String episodeName
    String description
    RatingSchema ratingSchema
    Rating rating
    /**
     * Seconds, as getDisplayDuration reads it.
     */
    Integer duration=0
    ClofficeAssetState state
    String priceType
    Float price=0
    String priceInformation
    String priceCurrency
    Date startDate
    Date endDate

    Integer newDays
    Integer lastChanceDays

    String dateFormat
    String product
    String provider
    String providerId
    String assetId

    /**
     * getRentalLengthMap turns this default of 43200 into days:30, hours:0, mins:0.
     */
    Integer rentalLength = (30 * 24 * 60) //Rental length specified in minutes, Default is 30 days
    Date lastUpdatedInCloffice
    Cloffice cloffice

    Set<ClofficeCategory> clofficeCategories = new HashSet<ClofficeCategory>()
    Set<ClofficeContent> clofficeContents = new HashSet<ClofficeContent>()
    Set<Entitlement> requiredEntitlements = new HashSet<Entitlement>()

    /**
     * Marks the set changed even when it equals the old one, so that entitlements the rules add
     * to it later are saved too.
     */
    void setRequiredEntitlements(Set<Entitlement> requiredEntitlements) {
        this.requiredEntitlements = requiredEntitlements
        markDirty('requiredEntitlements')
    }

    /**
     * A guid assigned before save is kept, so mediaId lookups made with it still match.
     */
    def beforeInsert = {
        if (!guid) {
            guid = UUID.randomUUID()
        }
    }

    Asset getClwebAsset() {
        // Without a guid no lookup is made and null is returned.
        return guid ? Asset.findByMediaId(guid) : null
    }

    ScheduleItem getClwebScheduleItem() {
        def clwebAsset = getClwebAsset()
        if (!clwebAsset) {
            return null
        }
        // Returns null when the web asset has no user or that user has no account.
        def clwebAssetAccount = clwebAsset.user?.account
        if (!clwebAssetAccount) {
            return null
        }
        def channelsOnCloffice = Channel.findAllByCloffice(cloffice)
        // Takes the first channel on this Cloffice whose schedule belongs to that account, then
        // the first item of that schedule that contains the asset.
        def schedule = channelsOnCloffice?.find { it.schedule?.account == clwebAssetAccount }?.schedule
        return schedule?.scheduleItems?.find { it?.assets?.contains(clwebAsset)}
    }

    String getDisplayDuration() {
        if (!duration) {
            return null
        }
        Integer secs = duration
        // Assigning the division result to an Integer truncates it, so 3725 seconds gives 1 hour,
        // 2 minutes and 5 seconds, shown as "01:02:05".
        Integer hours = secs / (60 * 60)
        secs = secs - (hours * 60 * 60)
        Integer mins = secs / 60
        secs = secs - (mins * 60)

        String hourStr = hours.toString()
        String minStr = mins.toString()
        String secStr = secs.toString()

        // Pads only to two digits, so 100 hours or more print in full.
        if (hours < 10) { hourStr = "0" + hours }
        if (mins < 10) { minStr = "0" + mins }
        if (secs < 10) { secStr = "0" + secs }

        return "${hourStr}:${minStr}:${secStr}"
    }

    String getDisplayRentalLength() {
        if (!rentalLength) {
            return null
        }
        Map rentalLengthMap = getRentalLengthMap()

        // The default rental length gives "30:00:00".
        String dayStr = rentalLengthMap.days.toString()
        String hourStr = rentalLengthMap.hours.toString()
        String minStr = rentalLengthMap.mins.toString()

        if (rentalLengthMap.days < 10) { dayStr = "0" + rentalLengthMap.days }
        if (rentalLengthMap.hours < 10) { hourStr = "0" + rentalLengthMap.hours }
        if (rentalLengthMap.mins < 10) { minStr = "0" + rentalLengthMap.mins }

        return "${dayStr}:${hourStr}:${minStr}"
    }

    Map getRentalLengthMap() {
         if (!rentalLength) {
            // A null or zero rentalLength makes every part null.
            return [days:null, hours:null, mins:null]
        }
        Integer mins = rentalLength
        // For example, 1500 minutes gives 1 day, 1 hour and 0 minutes.
        Integer days = mins / (60 * 24)
        mins = mins - (days * 60 * 24)
        Integer hours = mins / 60
        mins = mins - (hours * 60)

        return [days:days, hours:hours, mins:mins]
    }

    boolean hasWindow() {
        return (startDate || endDate)
    }

    boolean isInPast() {
        // With no endDate the asset is never treated as past.
        if (!endDate) {
            return false
        }
        Date now = new Date()
        return endDate.before(now)
    }

    boolean isInWindow() {
        Date now = new Date()
        // Both bounds are strict, so the exact start or end instant counts as outside; a single
        // bound gives an open-ended window, and no bounds gives false.
        if (startDate && endDate) {
            return (startDate.before(now) && endDate.after(now))
        }
        if (endDate) {
            return endDate.after(now)
        }
        if (startDate) {
            return startDate.before(now)
        }
        return false
    }

    boolean isInFuture() {
        // With no startDate the asset is never treated as future.
        if (!startDate) {
            return false
        }
        Date now = new Date()
        return startDate.after(now)
    }

    String toString() {
        return "ClofficeAsset(id:${id}; guid:${guid})"
    }
}
