/*
 * Holds one content item's metadata and its attached contents, and answers questions about which
 * of those contents exist, are original, are complete or belong to a channel. Most lookups scan
 * the contents set and pick items by content type, profile, channel and the original flag;
 * contents with no channel count as the asset's own, and channel contents are left out of
 * completeness checks. Completeness compares those channel-less contents against the list returned
 * by the owning account's root content profile rule, reached through the user. After the first
 * insert, a hash and a media id are derived from the generated id, so both need the row to be
 * saved first.
 */
package com.galnovan.core.asset

import com.galnovan.core.MetadataConstants
import com.galnovan.core.account.Account
import com.galnovan.core.account.User
import com.galnovan.core.edgeexchange.Channel
import com.galnovan.core.exchange.ExchangeAsset
import com.galnovan.core.exchange.Subscription
import com.galnovan.core.ingest.Feed
import com.galnovan.core.ingest.IngestSource
import com.galnovan.core.ingest.Receiver
import com.galnovan.core.profile.Profile
import com.galnovan.core.schedule.ScheduleItem
import com.galnovan.core.util.HashUtil
import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

/**
 * Asset is the main content object.
 */
@grails.gorm.annotation.Entity
@groovy.util.logging.Commons
public class Asset {
    static hasMany = [contents: Content, categories: Category, assetComponents: AssetComponent, exchangeAssets: ExchangeAsset, scheduleItems: ScheduleItem, providerContentTiers: ProviderContentTier, customMetadataValues: CustomMetadataValue]
    static belongsTo = ScheduleItem
    static mappedBy = [exchangeAssets: 'asset']
    static transients = ['logger']


    /**
     * Field names to copy as they are when one asset is copied into a new one; the next two lists
     * name the fields that are recomputed and the fields left at the new object's defaults.
     */
    public static final List<String> propertiesToBeCopiedWhileCopyingAsset = Arrays.asList(
        'name', 'title', 'shortTitle', 'sourceProviderId', 'sourceAssetId', 'episodeName', 'description', 'startDate', 'endDate', 'rating',
        'product', 'provider', 'providerId', 'providerContactId', 'billingId', 'assetIdPrefix', 'suggestedPrice', 'rentalLength',
        'actor', 'writer', 'director', 'producer', 'studio', 'year', 'categories', 'parentExchangeAsset',
        'advertisement', 'adId', 'lastTemplateApplied', 'dateLastTemplateApplied', 'displayAsNewDays', 'displayAsLastChanceDays',
        'titleSortName', 'priority', 'houseId', 'priorityLevel', 'qcLevel', 'providerContentTiers'
    )

    public static final List<String> propertiesToBeCalculatedWhileCopyingAsset = Arrays.asList(
        'id', 'mediaId', 'runtime', 'assetState', 'assetType', 'user', 'hash'
    )

    public static final List<String> propertiesWhoseDefaultsAreCorrectWhileCopyingAsset = Arrays.asList(
        'ingestSource', 'assetComponents', 'exchangeAssets', 'logger', 'createDate', 'submitDate', 'approvedDate', 'deleteDate', 'comment',
        'contents', 'garbageCollected', 'scheduleItems'
    )

    /**
     * Field names carried over when an exchange asset is built from this asset; unlike the copy
     * list, it includes runtime, createDate and assetType.
     */
    public static final List<String> propertiesToBeCopiedOverForExchange = Arrays.asList('name', 'title', 'shortTitle',
            'episodeName', 'description', 'rating', 'runtime', 'createDate', 'startDate', 'endDate', 'product',
            'provider', 'providerId', 'providerContactId', 'billingId', 'assetIdPrefix', 'suggestedPrice', 'rentalLength',
            'actor', 'writer', 'director', 'producer', 'studio', 'year', 'assetType', 'displayAsNewDays', 'displayAsLastChanceDays',
            'titleSortName', 'priority', 'houseId', 'priorityLevel', 'qcLevel', 'providerContentTiers')

    Long id
    String name
    String title
    String shortTitle
    String mediaId
    String sourceProviderId
    String sourceAssetId
    IngestSource ingestSource
    String episodeName
    String description
    Date startDate
    Date endDate
    /**
     * Length in seconds; every display method below divides this value, and metadata counts as
     * complete only when it is above zero.
     */
    Integer runtime = 0
    Date createDate = new Date()
    Date submitDate
    Date approvedDate
    Date deleteDate
    /**
     * Every new asset starts as INCOMPLETE with an UNKNOWN type until ingest or editing sets them.
     */
    AssetState assetState = AssetState.INCOMPLETE
    String comment = ""
    Set<Content> contents = new HashSet()
    User user
    Set<Category> categories = new HashSet()
    AssetType assetType = AssetType.UNKNOWN
    Rating rating
    String actor
    String writer
    String director
    String producer
    String studio
    String year
    String product
    String provider
    String providerId
    String providerContactId
    String billingId
    String assetIdPrefix
    String suggestedPrice
    String rentalLength
    MetadataTemplate lastTemplateApplied
    Date dateLastTemplateApplied
    List<AssetComponent> assetComponents = new ArrayList()
    String hash
    Set<ExchangeAsset> exchangeAssets = new HashSet()
    ExchangeAsset parentExchangeAsset
    Boolean advertisement = false
    String adId
    Boolean garbageCollected = false
    Set<ScheduleItem> scheduleItems = new HashSet()
    Integer displayAsNewDays
    Integer displayAsLastChanceDays
    String titleSortName
    Double priority
    AssetPriorityLevel priorityLevel
    String qcLevel
    String houseId
    boolean createdByApi = false
    boolean apiCompleteReceived = false
    String isDuplicateOf
    Date gcDate
    Set<ProviderContentTier> providerContentTiers = new HashSet()
    Set<CustomMetadataValue> customMetadataValues = new HashSet()
    Integer versionMajor
    Integer versionMinor

    final Log logger = LogFactory.getLog(Asset)

    /**
     * Grails runs this event after the row is inserted, so id is known here; values already set
     * are kept, and hash and mediaId are filled only when empty.
     */
    def afterInsert = {
        if (!hash) {
            hash = HashUtil.calculateHash(id, name, user?.id)
        }
        if (!mediaId) {
            mediaId = calculateMediaId()
        }
    }

    /**
     * Needs a user; with none set this throws, and so does every account-based check below.
     */
    Account getAccount() {
        getUser().getAccount()
    }

    List<Content> getOriginalContent() {
        List<Content> originalContents = new ArrayList<Content>()
        for (Content content : getContents()) {
            if (content.isOriginal()) {
                originalContents.add(content)
            }
        }

        originalContents
    }

    List<Content> getOriginalContents(ContentType contentType) {
        // Returns an empty list rather than null when there are no contents or none match; the set
        // is unordered, so the list order is not fixed.
        def originalContents = this.contents?.findAll { it.original && it.contentType == contentType }?.toList()
        if (!originalContents) {
            originalContents = []
        }

        log.info("getOriginalContents: originalContents - ${originalContents}")
        originalContents
    }

    Content getOriginalArtwork() {
        def originalArtworks = this.getOriginalContents(ContentType.ARTWORK)
        log.info("getOriginalArtWork: originalArtworks - ${originalArtworks}, returning ${originalArtworks?.getAt(0)}")
        // Groovy's getAt on an empty list gives null, so this returns null when there is no
        // original artwork; with several, which one comes first is not defined.
        originalArtworks?.getAt(0)
    }

    Content getOriginalPreview() {
        def originalPreviews = this.getOriginalContents(ContentType.PREVIEW)
        log.info("getOriginalPreview: originalPreviews - ${originalPreviews}, returning ${originalPreviews?.getAt(0)}")
        originalPreviews?.getAt(0)
    }

    /**
     * Components are matched on channel equality, so passing null returns the components that have
     * no channel.
     */
    List getComponentsByChannel(Channel channel) {
        List<AssetComponent> retval = new ArrayList<AssetComponent>()

        for (AssetComponent component : assetComponents) {
            if (component.getChannel() == channel) {
                retval.add(component)
            }
        }
        retval
    }

    /**
     * Returns the first content matching all four filters, or null; the profile name compares
     * without case, and a null original accepts both original and derived contents.
     */
    Content getContent(ContentType contentType, String profileName, Channel channel, Boolean original) {
        Content retval = null

        for (Content content : getContents()) {
            // Reads each content's profile name, so a content without a profile fails here before
            // the match test.
            logger.debug("getContent considering content " + content.getId() + ": "
                + " type " + content.getContentType()
                + (content.getContentType() == contentType ? " matches," : " doesn't match (" + contentType + "),")
                + " profile=" + content.getProfile().getName()
                + (content.getProfile().getName().equalsIgnoreCase(profileName) ? " matches," : " doesn't match (" + profileName + "),")
                + " channel=" + content.getChannel()
                + (content.getChannel() == channel ? " matches," : " doesn't match (" + channel + "),")
                + " original=" + content.isOriginal()
                + ( (original == null || content.isOriginal() == original) ? " matches" : " doesn't match (" + original + ")"))

            if (content.getContentType() == contentType &&
                content.getProfile().getName().equalsIgnoreCase(profileName) &&
                content.getChannel() == channel &&
                (original == null || content.isOriginal() == original)) {
                retval = content
                break
            }
        }
        retval
    }

    /**
     * Only contents flagged original qualify; with several, which one comes first in the set is
     * not defined.
     */
    Content getPrimaryContent() {
        Content retval = null
        for (Content content : getContents()) {
            if (content.isOriginal() && content.getContentType() == ContentType.PRIMARY) {
                retval = content
                break
            }
        }
        retval
    }
    /**
     * Unlike getPrimaryContent(), this also keeps derived primary contents, provided they have no
     * channel.
     */
    List<Content> getAllPrimaryContent() {
        List<Content> retval = new ArrayList<Content>()
        for (Content content : getContents()) {
            // If it doesn't have a channel and is a primary content ...
            if ( (content.getChannel() == null ) && (content.getContentType() == ContentType.PRIMARY)) {
                retval.add(content)
            }
        }

        retval
    }

    /**
     * Picks the channel-less primary content made with this exact profile, or null.
     */
    Content getPrimaryContent(Profile profile) {
        for (Content content : contents) {
            if (content.getChannel() != null)
            {
                // ok if it's got Channel affiliation it's not a primary content
                continue
            }
            if (content.getProfile() == profile && content.getContentType() == ContentType.PRIMARY) {
                return content
            }
        }
        return null
    }

    /**
     * The content must sit on this channel and share the channel's own profile; channel must not
     * be null, because its profile is read.
     */
    Content getPrimaryContent(Channel channel) {
        for (Content content : contents) {
            if (content.getChannel() == channel && channel.getProfile() == content.getProfile()) {
                if (content.getContentType() == ContentType.PRIMARY) {
                    return content
                }
            }
        }
        return null
    }

    Content getMetadataContent() {
        // The metadata content is identified by the account's configured ADI XML profile name,
        // matched exactly.
        def adiXmlProfileName = user.account.adiXmlProfileName
        for (Content content : contents) {
            if (content.getContentType() == ContentType.METADATA && content.getProfile().getName() == adiXmlProfileName) {
                return content
            }
        }
        null
    }

    Content getThumbnailContent() {
        // Takes any artwork, original or not, with no channel, whose profile name matches the
        // account's web thumbnail profile without case.
        return getContent(ContentType.ARTWORK, user.account.webThumbProfileName, null, null)
    }

    String getIngestType() {
        // Anything with no ingest source, or a source of another type, reports as an upload.
        String retval = "upload"
        if (ingestSource != null) {
            if (ingestSource instanceof Feed) {
                retval = "feed"
            } else if (ingestSource instanceof Receiver) {
                retval = "receiver"
            } else if (ingestSource instanceof Subscription) {
                retval = "exchange"
            }
        }
        retval
    }

    String getDisplayRuntime() {

        // Dividing Integers in Groovy yields a decimal that is cut down to a whole number on
        // assignment; for 3725 seconds that gives seconds 5, minutes 62 and hours 1.
        Integer seconds = getRuntime() % 60
        Integer minutes = getRuntime() / 60
        Integer hours = minutes / 60
        String retval = null
        if (hours > 0) {
            // Continuing 3725: minutes becomes 2, giving "1:02 hours" with the seconds dropped;
            // 125 gives "2:05 minutes" and 45 gives "45 seconds".
            minutes = minutes % 60
            retval = String.format("%d:%02d hours", hours, minutes)
        } else if (minutes > 0) {
            retval = String.format("%d:%02d minutes", minutes, seconds)
        } else {
            retval = String.format("%d seconds", seconds)
        }

        retval
    }

    String getWebDisplayRuntime() {

        Integer secs = runtime

        // For 3725 seconds: hours 1, leaving 125 seconds, then minutes 2 and seconds 5, which
        // becomes "01:02:05".
        Integer hours = secs / (60 * 60)
        secs = secs - hours * 60 * 60

        Integer mins = secs / 60
        secs = secs - mins * 60

        String hourStr = "" + hours
        String minStr = "" + mins
        String secStr = "" + secs

        // Pads single digits only; 100 hours or more simply prints three digits.
        if (hours < 10) {
            hourStr = "0" + hours
        }

        if (mins < 10) {
            minStr = "0" + mins
        }

        if (secs < 10) {
            secStr = "0" + secs
        }

        String time = hourStr + ":" + minStr + ":" + secStr

        time
    }

    double getRuntimeHours() {
        if (getRuntime() == null) {
            return 0.0
        }
        // Dividing by a decimal keeps the fraction, so 5400 seconds gives 1.5.
        getRuntime() / (60 * 60.0)
    }

    boolean isComplete() {
        isMetadataComplete() && isContentComplete()
    }

    private boolean isMetadataComplete() {
        logger.info("Metadata complete check:  Name size " + (getName() != null ? getName().length() : "(name is null)"))
        logger.info("Runtime " + getRuntime())
        // Needs a positive runtime and a non-empty name.
        getRuntime() > 0 && getName() != null && getName().length() > 0
    }

    private boolean isContentComplete() {
        logger.info("isContentComplete: Account ${this.account.id} - Asset ${this.id}")

        Boolean retval = true
        def assetAccount = this.getAccount()
        // The account's rule closure returns the content entries this asset must have; an empty or
        // null answer means nothing is required, and the asset passes without the state check
        // below.
        def requiredContents = assetAccount.rootContentProfileRule.call(this)
        if (!requiredContents) {
            logger.info("isContentComplete: Account does not have any required contents. Returning true.")
            return true
        }

        // Any channel-less content that is not COMPLETE fails the asset, even if it is not one of
        // the required entries.
        def incompleteContent = this.contents.find {
            !it.channel && it.contentState != ContentState.COMPLETE
        }
        if (incompleteContent) {
            logger.info("isContentComplete: Asset has at least 1 non-channel-specific content that is not complete. Returning false.")
            return false
        }

        // Works on a copy so that the list being looped over is not changed while entries are
        // removed.
        def missingRequiredContents = requiredContents.clone()
        for (def rc : requiredContents) {
            def foundContent = this.contents.find { 
                // A required entry is met when some channel-less content has the same profile id
                // and content type.
                !it.channel && it.profile.id == rc.profile.id && it.contentType == rc.contentType
            }
            if (foundContent) {
                // Groovy's list minus removes every element equal to rc, not just one.
                missingRequiredContents -= [rc]
            }
        }

        if(missingRequiredContents) {
            logger.info("isContentComplete: Asset is missing the following required content. Returning false. - ${missingRequiredContents}")
            return false
        }

        logger.info("isContentComplete: Asset is complete. Returning true.")
        return true
        
    }

    boolean isContentTranscoding() {
        isContentInState(ContentState.TRANSCODING)
    }

    boolean isContentError() {
        isContentInState(ContentState.ERROR)
    }

    /**
     * True when any channel-less content is in the given state; channel contents are ignored.
     */
    private boolean isContentInState(ContentState contentState) {

        for (Content content : contents) {
            if (content.getChannel() == null &&
                    content.getContentState() == contentState) {
                return true
            }
        }
        false
    }

    List<Content> getRequiredContents() {
        def requiredContents = getAccount().rootContentProfileRule.call(this)
        // Keeps the existing channel-less contents whose profile id and type match an entry from
        // the account rule.
        def rContents = this.contents?.findAll {content ->
            return !content.channel && requiredContents.find { 
                content.profile.id == it.profile.id && content.contentType == it.contentType
            }}?.toList()
        rContents
    }

    List<Content> getRequiredContentsToGenerate() {
        def requiredContents = getAccount().rootContentProfileRule.call(this)
        // Entries without an id have not been saved yet, which is what marks them as still to be
        // generated.
        requiredContents?.findAll { !it.id }
    }

    boolean isRequiredContentComplete() {
        def requiredContents = getRequiredContents()
        // Unlike isContentComplete, finding no required contents here counts as not complete.
        if (!requiredContents) {
            return false
        }
        !requiredContents.find { it.contentState != ContentState.COMPLETE }
    }

    public String toString() {
        return name + "(id:" + id + "; user:" + user + ")"
    }

    Content getOriginalAdi() {
        if (contents == null || contents.isEmpty()) {
            logger.info("getOriginalAdi()--Asset does not have contents, returning null.")
            return null
        }
        String adiXmlProfileName = user.account.adiXmlProfileName
        for (Content content : contents) {
            // Matches on the ADI profile name and the original flag but not on content type.
            if (content.getProfile().getName().equals(adiXmlProfileName) && content.isOriginal()) {
                logger.info("getOriginalAdi()--Asset has original adi, returning content " + content.getId() + ".")
                return content
            }
        }
        logger.info("getOriginalAdi()--Asset does not have original adi, returning null.")
        null
    }

    boolean hasWindow() {
        return startDate != null || endDate != null
    }

    boolean isInPast() {
        if (endDate == null) {
            return false
        }
        // The end date is exclusive, so an asset whose end equals now is already in the past.
        return endDate.compareTo(new Date()) <= 0
    }

    boolean isInWindow() {
        Date now = new Date()

        // The start is inclusive and the end exclusive; an asset with neither date is never in its
        // window.
        if (startDate != null && endDate != null) {
            return startDate.compareTo(now) <= 0 && endDate.compareTo(now) > 0

        } else if (endDate != null) {
            return endDate.compareTo(now) > 0
        } else if (startDate != null) {
            return startDate.compareTo(now) <= 0
        }
        return false
    }

    boolean isInFuture() {
        if (startDate == null) {
            return false
        }
        return startDate.compareTo(new Date()) > 0
    }

    String getNameToDisplay() {
        if (title == null || title.trim().length() == 0) {
            return name
        } else {
            return title
        }
    }

    String getShortNameToDisplay() {
        String retval = shortTitle
        // An empty or whitespace short title falls back to the title, and then to the name.
        if (!retval || retval.trim().length() == 0) {
            retval = getNameToDisplay()
        }

        retval
    }

    String getDescriptionToDisplay() {
        String retval = description
        if (!description || description.trim().length() == 0) {
            retval = getNameToDisplay()
        }

        retval
    }

    void appendComment(String comment) {
        if (!comment) {
            return
        }
        String assetComment = null
        // A new comment goes on its own line below the trimmed existing text, or stands alone when
        // there is none.
        if (!this.comment) {
            assetComment = ""
        } else {
            assetComment = this.comment.trim() + "\n"
        }
        assetComment += comment.trim()

        // When the joined text is longer than the limit, it is cut to one character less than that
        // limit.
        if (assetComment.length() > MetadataConstants.MAX_LENGTH_ASSET_COMMENT) {
            assetComment = assetComment.substring(0, MetadataConstants.MAX_LENGTH_ASSET_COMMENT - 1)
        }
        this.comment = assetComment
    }

    boolean hasBeenApproved() {
        approvedDate != null
    }

    Boolean isAdvertisement() {
        advertisement
    }

    List<Content> getContentsInRemoveOrder() {
        //Place generated contents first
        def generatedContents = Content.createCriteria().list {
            eq ("asset", this)
            isNotNull ("parentContent")
            order ('id', 'desc')
        }
        if (!generatedContents) {
            generatedContents = []
        }
        //Then the parent contents
        def parentContents = Content.createCriteria().list {
            eq ("asset", this)
            isNull ("parentContent")
        }
        if (!parentContents) {
            parentContents = []
        }
        def contentList = (generatedContents + parentContents).toList()
        contentList
    }

    Boolean isGarbageCollected() {
        garbageCollected
    }

    static int crc16(String input) {
        /* CRC-16 lookup table (polynomial 0x1021) */
        int[] crc16Lookup = [
            0x0000, 0x1021, 0x2042, 0x3063, 0x4084, 0x50a5, 0x60c6, 0x70e7,
            0x8108, 0x9129, 0xa14a, 0xb16b, 0xc18c, 0xd1ad, 0xe1ce, 0xf1ef,
            0x1231, 0x0210, 0x3273, 0x2252, 0x52b5, 0x4294, 0x72f7, 0x62d6,
            0x9339, 0x8318, 0xb37b, 0xa35a, 0xd3bd, 0xc39c, 0xf3ff, 0xe3de,
            0x2462, 0x3443, 0x0420, 0x1401, 0x64e6, 0x74c7, 0x44a4, 0x5485,
            0xa56a, 0xb54b, 0x8528, 0x9509, 0xe5ee, 0xf5cf, 0xc5ac, 0xd58d,
            0x3653, 0x2672, 0x1611, 0x0630, 0x76d7, 0x66f6, 0x5695, 0x46b4,
            0xb75b, 0xa77a, 0x9719, 0x8738, 0xf7df, 0xe7fe, 0xd79d, 0xc7bc,
            0x48c4, 0x58e5, 0x6886, 0x78a7, 0x0840, 0x1861, 0x2802, 0x3823,
            0xc9cc, 0xd9ed, 0xe98e, 0xf9af, 0x8948, 0x9969, 0xa90a, 0xb92b,
            0x5af5, 0x4ad4, 0x7ab7, 0x6a96, 0x1a71, 0x0a50, 0x3a33, 0x2a12,
            0xdbfd, 0xcbdc, 0xfbbf, 0xeb9e, 0x9b79, 0x8b58, 0xbb3b, 0xab1a,
            0x6ca6, 0x7c87, 0x4ce4, 0x5cc5, 0x2c22, 0x3c03, 0x0c60, 0x1c41,
            0xedae, 0xfd8f, 0xcdec, 0xddcd, 0xad2a, 0xbd0b, 0x8d68, 0x9d49,
            0x7e97, 0x6eb6, 0x5ed5, 0x4ef4, 0x3e13, 0x2e32, 0x1e51, 0x0e70,
            0xff9f, 0xefbe, 0xdfdd, 0xcffc, 0xbf1b, 0xaf3a, 0x9f59, 0x8f78,
            0x9188, 0x81a9, 0xb1ca, 0xa1eb, 0xd10c, 0xc12d, 0xf14e, 0xe16f,
            0x1080, 0x00a1, 0x30c2, 0x20e3, 0x5004, 0x4025, 0x7046, 0x6067,
            0x83b9, 0x9398, 0xa3fb, 0xb3da, 0xc33d, 0xd31c, 0xe37f, 0xf35e,
            0x02b1, 0x1290, 0x22f3, 0x32d2, 0x4235, 0x5214, 0x6277, 0x7256,
            0xb5ea, 0xa5cb, 0x95a8, 0x8589, 0xf56e, 0xe54f, 0xd52c, 0xc50d,
            0x34e2, 0x24c3, 0x14a0, 0x0481, 0x7466, 0x6447, 0x5424, 0x4405,
            0xa7db, 0xb7fa, 0x8799, 0x97b8, 0xe75f, 0xf77e, 0xc71d, 0xd73c,
            0x26d3, 0x36f2, 0x0691, 0x16b0, 0x6657, 0x7676, 0x4615, 0x5634,
            0xd94c, 0xc96d, 0xf90e, 0xe92f, 0x99c8, 0x89e9, 0xb98a, 0xa9ab,
            0x5844, 0x4865, 0x7806, 0x6827, 0x18c0, 0x08e1, 0x3882, 0x28a3,
            0xcb7d, 0xdb5c, 0xeb3f, 0xfb1e, 0x8bf9, 0x9bd8, 0xabbb, 0xbb9a,
            0x4a75, 0x5a54, 0x6a37, 0x7a16, 0x0af1, 0x1ad0, 0x2ab3, 0x3a92,
            0xfd2e, 0xed0f, 0xdd6c, 0xcd4d, 0xbdaa, 0xad8b, 0x9de8, 0x8dc9,
            0x7c26, 0x6c07, 0x5c64, 0x4c45, 0x3ca2, 0x2c83, 0x1ce0, 0x0cc1,
            0xef1f, 0xff3e, 0xcf5d, 0xdf7c, 0xaf9b, 0xbfba, 0x8fd9, 0x9ff8,
            0x6e17, 0x7e36, 0x4e55, 0x5e74, 0x2e93, 0x3eb2, 0x0ed1, 0x1ef0
        ]
        // The running value starts with all sixteen bits set.
        Integer crc = 0xffff

        for (char c : input) {
            /* high byte of the running crc XORed with the character gives the table index */
            Integer t = (crc >> 8) ^ ((Integer) c)
            // Shifts the running value up one byte, keeps the low 16 bits, and XORs in the table
            // entry, so the result always stays within 16 bits.
            crc = ((crc << 8) & 0xffff) ^ crc16Lookup[t]
        }
        return crc
    }

    String calculateMediaId() {
        String retval = null
        // Put together a string to calculate the crc on
        String base = String.format("%x-%07x", user?.id, id)
        // The CRC of that base, padded to four hex digits, is appended straight after it, so the
        // media id is the base followed by four hex characters.
        retval = String.format("${base}%04x", crc16(base))
        log.info("Asset ${this.id} has a media id of ${retval}")
        retval
    }
}
