/*
 * Holds one account's settings: contacts, users, feature flags, profile names, notification and
 * cleanup values. The profile-name fields are read in two ways. lookupDefaultAdiContentMap names
 * them directly. getDefaultRequiredContents reaches them by property name, taken from the global
 * DEFAULT_ACCOUNT_CONTENT_PROFILES setting. Feature checks match names without regard to case. ADI
 * lookups try the account's own mappings first and fall back to built-in defaults.
 */
package com.galnovan.core.account

import com.galnovan.core.GalnovanConstants
import com.galnovan.core.asset.Content
import com.galnovan.core.asset.ContentType
import com.galnovan.core.asset.MetadataTemplate
import com.galnovan.core.cloffice.Cloffice
import com.galnovan.core.configuration.Setting
import com.galnovan.core.distribution.ContentFileStore
import com.galnovan.core.profile.ContentProfileRule
import com.galnovan.core.profile.Profile
import com.galnovan.core.schedule.ScheduleGroup
import com.galnovan.core.storage.Store
import com.galnovan.core.util.DateUtils

@grails.gorm.annotation.Entity
@groovy.util.logging.Commons
class Account {
    static hasMany = [users: User, features: Feature, adiContentMapping: ADIContent, cloffices: Cloffice, nielsenMappings: NielsenMapping, contentFileStores: ContentFileStore, scheduleGroups: ScheduleGroup]


    // Fields

    Long id
    String name
    Date createDate
    /**
     * New accounts start in the OK state.
     */
    AccountState state = AccountState.OK

    String providerId
    String website

    /** Billing contact */
    Contact billingContact

    /** Content contact */
    Contact contentContact

    /** Set of {@link User} */
    Set<User> users = new HashSet()

    /** Set of {@link Feature} */
    Set<Feature> features = new HashSet()

    String notes

    /** Default time zone id */
    String defaultTimeZoneId = DateUtils.DEFAULT_TIME_ZONE_ID

    MetadataTemplate defaultMetadataTemplate

    ContentProfileRule rootContentProfileRule

    Profile queryProfile

    Set<ADIContent> adiContentMapping = new HashSet()

    Billing billing

    Store defaultStore

    Integer gcAssetTime

    // additional contact information
    String contactInfo

    /**
     * getNotificationFromAddress falls back to the same constant when this is null or empty.
     */
    String notificationFromAddress = GalnovanConstants.DEFAULT_EMAIL_FROM

    Set<Cloffice> cloffices = new HashSet()

    Set<NielsenMapping> nielsenMappings = new HashSet()

    Set<ContentFileStore> contentFileStores = new HashSet()

    Set<ScheduleGroup> scheduleGroups = new HashSet()

    Integer maxFilenameChars

    Boolean setAssetToErrorIfAdiTooLong = true

    String homePageController

    String homePageAction

    /**
     * These profile-name fields are resolved with Profile.findByName on each lookup, and
     * getDefaultRequiredContents can also reach them by property name.
     */
    String webPreviewProfileName = 'WEB-PREVIEW.VIDEO'

    String webThumbProfileName = 'WEB-PREVIEW.THUMB'

    String webSmallThumbProfileName = 'WEB-PREVIEW.SMALLTHUMB'

    String adiXmlProfileName = 'ADIXML'

    String mrssProfileName = 'CL-MRSS'

    String unknownProfileName = 'UNKNOWN'

    String mcfXmlProfileName = 'MCFXML'

    String defaultPrimaryProfileName = 'CABLELABS-M2T'

    String defaultPrimaryHdProfileName = 'CABLELABS-M2T-HD'

    String defaultPreviewProfileName = 'CABLELABS-M2T'

    String defaultPreviewHdProfileName = 'CABLELABS-M2T-HD'

    String defaultPosterProfileName = 'CABLELABS-POSTER'

    String jmsQueueName

    /** Username for the JMS queue **/
    String jmsQueueUsername

    /** Password for the JMS queue **/
    String jmsQueuePassword

    Integer notificationMaxAttempts = 3

    /**
     * 900 seconds is 15 minutes between notification attempts.
     */
    Integer notificationRetryWaitSecs = 900

    Integer assetAutoDeleteWaitDays

    String assetAutoDeleteField

    Integer gcPerformanceHistory = 60

    /**
     * Comma-separated glob patterns held as one string.
     */
    String assetPosterExtensions = '*.gif, *.png, *.jpg, *.jpeg, *.bmp'

    /**
     * The duplicate check is case-insensitive, so an existing "Foo" stops "foo" from being added.
     */
    void addFeature(String featureName) {
        if (!hasFeature(featureName)) {
            def feature = new Feature()
            feature.setName(featureName)
            this.features.add(feature)
        }
    }

    /**
     * Returns false for a null or empty name, and stops at the first name that matches without
     * regard to case.
     */
    boolean hasFeature(String featureName) {
        boolean hasFeature = false
        if (featureName != null && featureName.length() > 0) {
            Set features = this.getFeatures()
            for (feature in features) {
                if (featureName.equalsIgnoreCase(feature.getName())) {
                    hasFeature = true
                    break
                }
            }
        }
        return hasFeature
    }

    TimeZone getDefaultTimeZone() {
        // TimeZone.getTimeZone returns GMT when the stored id is not recognised, rather than
        // failing.
        return TimeZone.getTimeZone(this.getDefaultTimeZoneId())
    }

    String toString() {
        return "$name($id)"
    }

    String getNotificationFromAddress() {
        // Groovy truth sends both null and empty strings to the default address.
        return notificationFromAddress ? notificationFromAddress : GalnovanConstants.DEFAULT_EMAIL_FROM
    }

    /**
     * The first stored mapping whose asset class and HD flag both match wins. For ('movie', true)
     * with no stored match, the result is a default using defaultPrimaryHdProfileName. That
     * default is returned but not added to adiContentMapping.
     */
    def lookupAdiContentMap(String assetClass, boolean hdContent) {
        def retval = adiContentMapping.find{(it.assetClass == assetClass && it.hdContent == hdContent)}

        if (!retval) {
            retval = lookupDefaultAdiContentMap(assetClass, hdContent)
        }

        return retval
    }

    /**
     * Builds a fresh, unsaved ADIContent on each call. 'poster' ignores the HD flag, and any other
     * class maps to 'unknown' with the UNKNOWN type and profile.
     */
    def lookupDefaultAdiContentMap(assetClass, hdContent) {
        def retval = null

        switch (assetClass) {
            case 'movie':
                if (hdContent) {
                    retval = new ADIContent(assetClass: 'movie', hdContent: true, profile: Profile.findByName(defaultPrimaryHdProfileName), contentType: ContentType.PRIMARY)
                } else {
                    retval = new ADIContent(assetClass: 'movie', hdContent: false, profile: Profile.findByName(defaultPrimaryProfileName), contentType: ContentType.PRIMARY)
                }
                break
            case 'preview':
                if (hdContent) {
                    retval = new ADIContent(assetClass: 'preview', hdContent: true, profile: Profile.findByName(defaultPreviewHdProfileName), contentType: ContentType.PREVIEW)
                } else {
                    retval = new ADIContent(assetClass: 'preview', hdContent: false, profile: Profile.findByName(defaultPreviewProfileName), contentType: ContentType.PREVIEW)
                }
                break
            case 'poster':
                retval = new ADIContent(assetClass: 'poster', hdContent: false, profile: Profile.findByName(defaultPosterProfileName), contentType: ContentType.ARTWORK)
                break
            default:
                log.error("Account.lookupDefaultAdiContentMap - assetClass ${assetClass} was unknown")
                retval = new ADIContent(assetClass: 'unknown', hdContent: false, profile: Profile.findByName(unknownProfileName), contentType: ContentType.UNKNOWN)
        }

        return retval
    }

    List<Content> getDefaultRequiredContents() {
        // The setting is global, so every account reads the same pair list but resolves it against
        // its own profile-name fields.
        def defaultContentProfileStr = Setting.findByName('DEFAULT_ACCOUNT_CONTENT_PROFILES')?.value
        if (!defaultContentProfileStr) {
            return []
        }

        def defaultContentProfiles = []

        // comma separated pairs of "<ContentType name>:<name of the account property holding the profile name>"
        def defaultContentProfilePairs = defaultContentProfileStr.split(',')?.collect { it.trim() }
        // Returning from this closure only skips the current pair, because each ignores closure
        // results.
        defaultContentProfilePairs.each {
            def pairSplit = it.split(':')
            // Pairs without exactly one colon, such as "PRIMARY" or "A:B:C", are skipped.
            if (pairSplit?.size() != 2) {
                return null
            }

            def content = new Content(profile: null, contentType: null)

            try {
                // An unknown enum name or property name throws, and the empty catch leaves that
                // field null. For example, "PRIMARY:defaultPrimaryProfileName" gives
                // ContentType.PRIMARY and the Profile named 'CABLELABS-M2T'.
                content.contentType = ContentType[pairSplit[0].trim()]
                content.profile = Profile.findByName(this[pairSplit[1].trim()])
            } catch (Exception e) {
            }

            // A pair is added only when both the type and the profile were resolved, so a missing
            // Profile row drops it silently.
            return (content.contentType && content.profile) ? (defaultContentProfiles << content) : null
        }

        defaultContentProfiles
    }
}
