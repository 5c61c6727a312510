/*
 * Holds the configuration and running state of one Cloffice: connection settings, thumbnail
 * defaults, user-facing messages, cleanup and notification thresholds, and the child collections
 * it owns. Each background task has an interval in minutes and a last-run date. The shouldPoll and
 * getNext methods for each task both go through the private getNextCheckDate and
 * timeThresholdPassed helpers, so every task follows the same rule: a null last date, or a null or
 * zero interval, means the task is due now. The class only reads these dates and never sets them,
 * so callers must record each poll time themselves.
 */
package com.galnovan.core.cloffice

import com.galnovan.core.account.Account
import com.galnovan.core.cloffice.billing.BillingPlugin
import com.galnovan.core.cloffice.videoserver.ContentStore
import com.galnovan.core.cloffice.videoserver.VideoServer
import com.galnovan.core.util.DateUtils

@grails.gorm.annotation.Entity
class Cloffice {
    static hasMany = [billingPlugins: BillingPlugin, clofficeAccounts: ClofficeAccount, clofficeAssets: ClofficeAsset, clofficeCategories: ClofficeCategory, entitlements: Entitlement, devices: Device, sessions: Session, videoServers: VideoServer, contentStores: ContentStore, purchases: Purchase, entitlementRulesets: EntitlementRuleset]


    // ATTRIBUTES
    // --------------------------------------------------------------------
    Long id
    String name
    /**
     * A new instance starts OFF and READY; nothing in this class changes either state.
     */
    ClofficeState state = ClofficeState.OFF
    ClofficePollState pollState = ClofficePollState.READY

    // a serial number for this Cloffice instance
    String serialNumber = System.currentTimeMillis()

    // a highly abbreviated textual location of the Cloffice
    String location

    /**
     * Connection defaults to https on port 443; hostname has no default and stays null until
     * assigned.
     */
    String protocol = "https"
    String hostname
    Integer port = 443

    /**
     * Display flags default to hiding empty folders and showing new categories automatically.
     */
    Boolean showEmptyFolders = false
    Boolean autoShowNewCategories = true

    // the maximum length of a session in minutes
    Integer maxSessionAgeMins = 240

    // NOTE: this will default the account limits
    Double defaultClofficeAccountCreditLimit

    /**
     * Default category thumbnail size is 385 by 218; the media defaults below use the same values.
     */
    Integer defaultCategoryThumbnailWidth = 385
    Integer defaultCategoryThumbnailHeight = 218

    /**
     * Every entry must keep its "*." prefix, because the validators compare against "*." plus the
     * filename's extension; spaces after the commas are trimmed away when parsing.
     */
    String defaultCategoryThumbnailExtensions = "*.gif, *.png, *.jpg, *.jpeg, *.bmp" // NOTE: comma delimited string separated by comma AND space
    String defaultCategoryThumbnail

    Integer defaultMediaThumbnailWidth = 385
    Integer defaultMediaThumbnailHeight = 218

    String defaultMediaThumbnailExtensions = "*.gif, *.png, *.jpg, *.jpeg, *.bmp" // NOTE: comma delimited string separated by comma AND space
    String defaultMediaThumbnail

    /**
     * Takes its default from DateUtils, so it changes if that constant changes.
     */
    String timeZoneId = DateUtils.DEFAULT_TIME_ZONE_ID

    // POLLING FREQUENCIES
    // ------------------------------------------
    // frequency of returning to CLWEB to check for settings changes
    Integer settingPollFrequencyMins = 30

    // frequency of chcecking CLWEB for new assets
    Integer clofficeAssetPollFrequencyMins = 5

    // frequency of checking CLWEB for new categories
    Integer clofficeCategoryPollFrequencyMins = 30

    // the frequency that we should check for new CLWEB device entitlements
    Integer devicePollFrequencyMins = 10

    // the frequency that we should check for new CLWEB entitlements
    Integer entitlementPollFrequencyMins = 30

    // the frequency that we should check for new CLWEB accounts
    Integer clofficeAccountPollFrequencyMins = 30

    // 12 hours is the default frequency of checking for expired purchases
    Integer purchasePollFrequencyMins = (12*60)

    // the frequency that we should check on the status of rentals
    Integer rentalPollFrequencyMins = 30

    // this is the default poll frequency for sessions
    Integer sessionPollFrequencyMins = (12*60)

    // the frequency that we should check for new content stores
    Integer contentStorePollFrequencyMins = (24*60)

    // frequency of checking CLWEB for new video servers
    Integer videoServerPollFrequencyMins = (24*60)

    // the last time the Cloffice polled for setting updates
    Date lastSettingPollDate = null

    // the last time the Cloffice polled for new assets
    Date lastClofficeAssetPollDate = null

    // the last time the Cloffice polled for new categories
    Date lastClofficeCategoryPollDate = null

    // the last time we polled CLWEB for device entitlements
    Date lastDevicePollDate = null

    // the last time we polled CLWEB for entitlements
    Date lastEntitlementPollDate = null

    // the last time we polled CLWEB for accounts
    Date lastClofficeAccountPollDate = null

    // the last time we polled CLWEB for purchases
    Date lastPurchasePollDate = null

    // the last time we polled for rentals
    Date lastRentalPollDate = null

    // the date that we last looked for any session related issues (currently, stale sessions)
    Date lastSessionPollDate = null

    // the last time we polled the content store for its renditions
    Date lastContentStorePollDate = null

    // the last time the Cloffice polled for new video servers
    Date lastVideoServerPollDate = null

    // the date which we last recorded a successful clofficeAsset poll with CLWEB
    Date lastClofficeAssetPollSuccessDate = null
    // END OF POLLING FREQUENCIES
    // ------------------------------------------

    // the domain for the CV
    String centralDomain

    // the port for the CV
    Integer centralPort = 443

    Integer eventBatchSize = 100

    // the hours that we should wait before batching the purchase events
    Integer propagationDelayHours = 48

    // the number of seconds that an event takes to receive and transmit data
    Integer protractedActionSecs = 10

    // this is the configurable value that will allow use to determine which
    // version of roku we should support
    Integer minimumRokuClientVersion

    // whether the flag to check if the version of roku that the client passed in is
    // below the minimumRokuClientVersion
    Boolean checkRokuVersionEnabled = true

    // Message upon provisioning a device
    String provisionMessage = "Please call your cable company and give them this code to register your device."

    // generic system error message
    String genericErrorMessage = "Unable to communicate with the service. Please confirm network connectivity and contact customer service if problem continues."

    // user is disabled error message
    String userDisabledErrorMessage = "There is an issue with your account. Please contact customer service."

    // out of date roku error message
    String outOfDateRokuErrorMessage = "Update needed for this channel. Please update by entering and exiting the Channel Store on your Roku."

    // the hours that must expire before we can garbage collect a purchase belonging to this Cloffice
    Integer hoursAfterPostToGCPurchases = 24

    // a configurable number of hours that must pass after a rental is expired before it is removed
    Integer hoursAfterExpirationToGCRentals = 24

    // if a session hasn't been closed after this many hours, then it is considered stale and we need
    // to mark it as closed
    Integer hoursAfterCreationStaleSessions = 10

    // the number of days that a linear rental will be active before it is expired
    Integer daysAfterLinearRentalToExpire = 3

    // the number of days that a rental (that isn't linear) will be active for before it is expired
    Integer defaultDaysAfterRentalToExpire = 1

    // the Date used for the latest notification handling check against the streamer
    Date lastNotificationCheckDate

    // the frequency of minutes that the Cloffice will use to check in for notifications
    Integer notificationCheckFrequencyMins = 5

    // the threshold that needs to be passed for abnormal session notifications
    Integer sessionNotificationEventThreshold = 5

    // the threshold that needs to be passed for abnormal billing notifications
    Integer billingNotificationEventThreshold = 5

    // the threshold for buffer alert events
    Integer bufferAlertEventThresholdSecs = 12

    /**
     * This account is the one shown by toString.
     */
    Account clwebAccount

    // the billing plugins of this Cloffice
    Set<BillingPlugin> billingPlugins = new HashSet<BillingPlugin>()

    // END OF NON CHILD RELATIONSHIPS
    // --------------------------------------------------------------------
    Set<ClofficeAccount> clofficeAccounts = new HashSet<ClofficeAccount>()
    /**
     * All child sets start empty rather than null, so callers can add to them without a null
     * check.
     */
    Set<ClofficeAsset> clofficeAssets = new HashSet<ClofficeAsset>()
    Set<ClofficeCategory> clofficeCategories = new HashSet<ClofficeCategory>()
    Set<Entitlement> entitlements = new HashSet<Entitlement>()
    Set<Device> devices = new HashSet<Device>()
    Set<Session> sessions = new HashSet<Session>()
    Set<VideoServer> videoServers = new HashSet<VideoServer>()
    Set<ContentStore> contentStores = new HashSet<ContentStore>()
    Set<Purchase> purchases = new HashSet<Purchase>()

    // the single entitlement ruleset that this Cloffice will use
    Set<EntitlementRuleset> entitlementRulesets = new HashSet<EntitlementRuleset>()

    // the system version that this Cloffice is using
    String systemVersion

    // the current processor currently being used
    String currentProcessor

    // FIELD LOGIC
    // ------------------------------------------------------------
    // the first billing plugin, if any
    BillingPlugin getBillingPlugin() {
        // Takes the first element in HashSet iteration order, so with several plugins the one
        // returned is not fixed; the safe operators and Groovy list indexing return null for a
        // null or empty set.
        billingPlugins?.toList()?[0]
    }
    
    List getDefaultCategoryThumbnailExtensionList() {
        // Splits on commas and trims each piece, e.g. "*.gif, *.png" becomes ["*.gif", "*.png"].
        def extensions = defaultCategoryThumbnailExtensions?.split(",")
            ?.collect {it.trim()}

        // A null extensions string yields an empty list, so every filename then fails validation.
        extensions ?: []
    }

    /**
     * The filename must not be null, because lastIndexOf is called on it directly.
     */
    boolean isValidDefaultCategoryThumbnailExtension(String filename) {
        // get the extension from the given filename
        def lastDotIndex = filename.lastIndexOf(".")
        // Takes the text after the last dot, e.g. "thumb.png" gives index 5 and range 6..8, which
        // is "png". With no dot, the index is -1 and the whole name is used, e.g. "thumb" is
        // tested as "*.thumb".
        def fileExtension = filename[lastDotIndex+1..(filename.size()-1)]
    
        def validExtensions = getDefaultCategoryThumbnailExtensionList()
        // This is an exact, case-sensitive match, so "THUMB.PNG" fails against the default
        // "*.png".
        validExtensions.contains("*." + fileExtension)
    }

    List getDefaultMediaThumbnailExtensionList() {
        def extensions = defaultMediaThumbnailExtensions?.split(",")
            ?.collect {it.trim()}

        extensions ?: []
    }

    /**
     * Works like the category check above, but against the media extension list.
     */
    boolean isValidMediaCategoryThumbnailExtension(String filename) {
        // get the extension from the given filename
        def lastDotIndex = filename.lastIndexOf(".")
        def fileExtension = filename[lastDotIndex+1..(filename.size()-1)]

        def validExtensions = getDefaultMediaThumbnailExtensionList()
        validExtensions.contains("*." + fileExtension)
    }

    boolean shouldCheckNotifications() {
        // True when no check has been recorded yet; otherwise true once more than
        // notificationCheckFrequencyMins have passed since the last check (5 minutes by default).
        return timeThresholdPassed(lastNotificationCheckDate, notificationCheckFrequencyMins)
    }

    /**
     * Returns the latest of the eleven task poll dates. It does not include
     * lastClofficeAssetPollSuccessDate or lastNotificationCheckDate.
     */
    Date getLastSuccessfulPoll() {
        def pollDates = [
            lastSettingPollDate,
            lastClofficeAssetPollDate,
            lastClofficeCategoryPollDate,
            lastDevicePollDate,
            lastEntitlementPollDate,
            lastClofficeAccountPollDate,
            lastPurchasePollDate,
            lastRentalPollDate,
            lastSessionPollDate,
            lastContentStorePollDate,
            lastVideoServerPollDate
        ]
        // Groovy's sort puts nulls first, so after reverse the newest date sits at index 0. If
        // every date is null, the result is null.
        pollDates.sort().reverse()[0]
    }

    /**
     * Each shouldPoll method pairs one last-poll date with its interval. For example, settings
     * last polled at 10:00 with the default 30 minutes return false until just after 10:30, then
     * true until the caller records a new poll date.
     */
    boolean shouldPollSettings() {
        return timeThresholdPassed(lastSettingPollDate, settingPollFrequencyMins)
    }

    boolean shouldPollClofficeAssets() {
        return timeThresholdPassed(lastClofficeAssetPollDate, clofficeAssetPollFrequencyMins)
    }

    boolean shouldPollClofficeCategories() {
        return timeThresholdPassed(lastClofficeCategoryPollDate, clofficeCategoryPollFrequencyMins)
    }

    boolean shouldPollDevices() {
        return timeThresholdPassed(lastDevicePollDate, devicePollFrequencyMins)
    }

    boolean shouldPollEntitlements() {
        return timeThresholdPassed(lastEntitlementPollDate, entitlementPollFrequencyMins)
    }

    boolean shouldPollClofficeAccounts() {
        return timeThresholdPassed(lastClofficeAccountPollDate, clofficeAccountPollFrequencyMins)
    }

    boolean shouldPollPurchases() {
        return timeThresholdPassed(lastPurchasePollDate, purchasePollFrequencyMins)
    }

    boolean shouldPollRentals() {
        return timeThresholdPassed(lastRentalPollDate, rentalPollFrequencyMins)
    }

    boolean shouldPollSessions() {
        return timeThresholdPassed(lastSessionPollDate, sessionPollFrequencyMins)
    }

    boolean shouldPollContentStores() {
        return timeThresholdPassed(lastContentStorePollDate, contentStorePollFrequencyMins)
    }

    boolean shouldPollVideoServers() {
        return timeThresholdPassed(lastVideoServerPollDate, videoServerPollFrequencyMins)
    }

    /**
     * Each getNext method returns the last poll date plus its interval. For a task that has never
     * polled, it returns the current time, so that task reports as due immediately.
     */
    Date getNextSettingPollDate() {
        return getNextCheckDate(lastSettingPollDate, settingPollFrequencyMins)
    }

    Date getNextClofficeAssetPollDate() {
        return getNextCheckDate(lastClofficeAssetPollDate, clofficeAssetPollFrequencyMins)
    }

    Date getNextClofficeCategoryPollDate() {
        return getNextCheckDate(lastClofficeCategoryPollDate, clofficeCategoryPollFrequencyMins)
    }

    Date getNextDevicePollDate() {
        return getNextCheckDate(lastDevicePollDate, devicePollFrequencyMins)
    }

    Date getNextEntitlementPollDate() {
        return getNextCheckDate(lastEntitlementPollDate, entitlementPollFrequencyMins)
    }

    Date getNextClofficeAccountPollDate() {
        return getNextCheckDate(lastClofficeAccountPollDate, clofficeAccountPollFrequencyMins)
    }

    Date getNextPurchasePollDate() {
        return getNextCheckDate(lastPurchasePollDate, purchasePollFrequencyMins)
    }

    Date getNextRentalPollDate() {
        return getNextCheckDate(lastRentalPollDate, rentalPollFrequencyMins)
    }

    Date getNextSessionPollDate() {
        return getNextCheckDate(lastSessionPollDate, sessionPollFrequencyMins)
    }

    Date getNextContentStorePollDate() {
        return getNextCheckDate(lastContentStorePollDate, contentStorePollFrequencyMins)
    }

    Date getNextVideoServerPollDate() {
        return getNextCheckDate(lastVideoServerPollDate, videoServerPollFrequencyMins)
    }

    /**
     * Shared by every getNext method and by timeThresholdPassed, so changing it changes the
     * schedule of every task at once.
     */
    private Date getNextCheckDate(Date lastCheckDate, Integer thresholdMins) {
        // Groovy truth treats an interval of 0 like a missing one, so both cases give the current
        // time.
        if (!lastCheckDate || !thresholdMins) return new Date()

        // For example, a last date of 10:00 with 720 minutes gives 22:00 the same day.
        DateUtils.addMinutes(lastCheckDate, thresholdMins)
    }

    private boolean timeThresholdPassed(Date lastCheckDate, Integer thresholdMins) {
        // Returns early, so a task with no recorded poll, or with a zero interval, counts as due
        // on every call.
        if (!lastCheckDate || !thresholdMins) return true

        Date nextCheckDate = getNextCheckDate(lastCheckDate, thresholdMins)
        // Uses a strict comparison: exactly at the next check date the result is still false, and
        // it turns true once that instant is in the past.
        nextCheckDate.before(new Date())
    }

    // get the entitlementRuleset that the Cloffice should use
    EntitlementRuleset getEntitlementRuleset() {
        // Although the ruleset is described as a single one, the set can hold several; like
        // getBillingPlugin, this returns the first in HashSet order, or null when the set is null
        // or empty.
        entitlementRulesets?.toList()?[0]
    }

    /**
     * Prints only id and clwebAccount, which relies on the account's own toString, so the output
     * stays short even with large child collections.
     */
    @Override
    String toString() {
        "Cloffice(id:$id; clwebAccount:$clwebAccount)"
    }

}
