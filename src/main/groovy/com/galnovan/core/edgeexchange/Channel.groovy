/*
 * Channel holds the settings of one delivery endpoint under an edge exchange: transport and
 * transfer options, credentials, schedule, rule set, account and throttling limits. getCurrentItem
 * scans the schedule against the current time to pick an asset. getProfile and getProfiles both
 * evaluate the root content profile rule against a blank asset and keep only PRIMARY results.
 * setProfile edits the profileHolders set so that, after the call, exactly one holder is flagged
 * as default.
 */
package com.galnovan.core.edgeexchange

import com.galnovan.core.account.Account
import com.galnovan.core.asset.Asset
import com.galnovan.core.asset.ContentType
import com.galnovan.core.cloffice.Cloffice
import com.galnovan.core.distribution.PackageMethod
import com.galnovan.core.profile.ContentProfileRule
import com.galnovan.core.profile.Profile
import com.galnovan.core.rule.RuleSet
import com.galnovan.core.schedule.Schedule
import com.galnovan.core.schedule.ScheduleItem

@grails.gorm.annotation.Entity
class Channel {
    static hasMany = [profileHolders: ChannelProfileHolder]
    static transients = ['profile']
    static mapping = { profileHolders cascade: 'all-delete-orphan' }

    Long id
    String name

    EdgeExchange edgeExchange

    /**
     * Holders link this channel to profiles, and the default flag marks the one chosen through
     * setProfile.
     */
    Set<ChannelProfileHolder> profileHolders = []

    Schedule schedule
    ChannelType type
    ChannelState channelState
    UpdateState updateState
    String nameServerURL
    String factoriesName
    String factoriesKind
    String packageFactoryName
    String packageFactoryKind
    Integer pendingReplyTimeout
    Boolean sendCablelabsDeletes
    Boolean sendCablelabsUpdates
    Boolean incrementAssetId = false
    String  metadataScript
    RuleSet ruleSet
    String currentProcessor
    VodSystemType vodSystemType
    String ipAddress
    Integer port
    Boolean linkedChannel = false
    Integer streamerTtl = 1
    Account account
    ExportType exportType
    String serverUrl
    String baseDir
    String username
    String password
    PackageMethod packageMethod
    Integer transferPort
    String asperaKey
    Integer asperaTcpIpPort
    Integer asperaUdpPort
    Integer targetRate
    Integer minimumRate
    String encryption
    String policy
    String cookie
    String token
    String resume
    String contentProtection
    String contentProtectionPass
    Boolean autoDetectCapacity = false
    Integer datagramSize
    String faspVersion
    String overwrite
    Boolean preCalculateJobSize = false
    Boolean preserveDates = false
    Boolean preserveSymbolicLinks = false
    String priority
    Integer retryTimeouts
    Integer minimumRatePercent
    Integer targetRatePercent
    String generateManifest
    String manifestDirectory

    Cloffice cloffice = null

    ContentProfileRule rootContentProfileRule


    Integer activeTransfersCount = 0
    /**
     * Starts at 2, and activeTransfersCount on the line above starts at 0.
     */
    Integer maxAllowedTransfers = 2
    Integer maxAllowedEdgeDistributions = 0
    /**
     * Defaults to 720 minutes, which is twelve hours.
     */
    Integer maxDistributionDurationInMins = 12 * 60

    boolean needsUpdate = false
    Date neededUpdateFrom
    Date successUpdatedAt
    

    Date updateStartDate

    String toString() {
        return name + "(id:" + id + "; edge:" + edgeExchange + ")"
    }


    /**
     * Gets the current item of the channel's schedule
     * @return Asset current asset
     */
    Asset getCurrentItem() {
        Asset asset = null
        List assetSet = null
        Iterator assetIterator = null
        Long assetLen = null
        Long totalAssetLen = null
        Long millisIntoBlock = null

        def now = new Date()
        Date end = null
        Long startDiff = 0
        Long endDiff = 0
        ScheduleItem si = null

        // schedule must be set and must return a list, or this line throws before any item is
        // checked.
        List siSet = schedule.getScheduleItems()

        Iterator iter = siSet.iterator()

        while (iter.hasNext()) {
            si = iter.next()

            startDiff = si.getStartDate().getTime() - now.getTime()
            end = si.getEndDate()
            // An item with no end date gets an endDiff of 0, so the end check below always passes
            // for it.
            endDiff = end != null ? end.getTime() - now.getTime() : 0

            // The item matches when its start is at or before now and its end is at or after now.
            // The first matching item that yields an asset ends the search.
            if (startDiff <= 0 && endDiff >= 0) {
                assetSet = si.getAssets()
                assetIterator = assetSet.iterator()

                totalAssetLen = 0
                // Sums the length of every asset in the block, in milliseconds from each asset's
                // start and end dates.
                while (assetIterator.hasNext()) {
                    asset = assetIterator.next()
                    assetLen = asset.getEndDate().getTime() - asset.getStartDate().getTime()
                    totalAssetLen += assetLen
                }
                // An item with no assets, or with assets whose lengths add up to zero, makes this
                // remainder a division by zero.
                millisIntoBlock = -startDiff % totalAssetLen

                assetIterator = assetSet.iterator()
                while (assetIterator.hasNext()) {
                    asset = assetIterator.next()
                    assetLen = asset.getEndDate().getTime() - asset.getStartDate().getTime()
                    if (millisIntoBlock <= assetLen) {
                        return asset
                    }
                    millisIntoBlock -= assetLen
                }
            }
        }

        return null
    }

    Profile getProfile() {
        // Only the first PRIMARY result counts. The result is null when no root rule is set, when
        // the rule returns null, or when no result is PRIMARY.
        rootContentProfileRule ? rootContentProfileRule.call(new Asset())?.find{it.contentType == ContentType.PRIMARY}?.profile : null
    }

    void setProfile(Profile profile) {
        // Every holder flagged as default is dropped first. A default holder for the same profile
        // is therefore replaced by a new holder below.
        def profileHoldersToRemove = profileHolders.findAll{it.defaultProfile}
        for (toRemove in profileHoldersToRemove) {
            profileHolders.remove(toRemove)
        }
        ChannelProfileHolder pH = profileHolders.find{ ChannelProfileHolder holder -> holder.profile == profile }
        if (!pH) {
            pH = new ChannelProfileHolder(channel: this, profile: profile)
            profileHolders << pH
        }
        // This runs whether the holder was found or newly added, so the given profile always ends
        // up flagged as default.
        pH.defaultProfile = true
    }

    /**
     * Collects the profiles of all PRIMARY results into a set, which removes duplicates. Without a
     * root rule the set is empty.
     */
    Set<Profile> getProfiles() {
        (rootContentProfileRule ? rootContentProfileRule.call(new Asset())?.findAll{it.contentType == ContentType.PRIMARY}*.profile : []) as Set
    }

}
