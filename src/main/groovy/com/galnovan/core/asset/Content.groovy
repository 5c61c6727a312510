/*
 * Persisted record for one media content of an asset, holding its encoding details, its owning
 * asset, an optional parent content and an optional channel. The two static lists together sort
 * which properties are copied as-is and which are recomputed when content is copied. After the
 * first insert, a hash is filled in from the generated id, the name and the owning user's id.
 * isRequired checks the content against the account's root profile rule, and getDerivativeContents
 * looks up the contents whose parent is this one.
 */
package com.galnovan.core.asset

import com.galnovan.core.account.Account
import com.galnovan.core.distribution.ContentFileTransfer
import com.galnovan.core.edgeexchange.Channel
import com.galnovan.core.profile.Profile
import com.galnovan.core.util.HashUtil

@grails.gorm.annotation.Entity
class Content {
    static hasMany = [contentFileTransfers: ContentFileTransfer]


    /**
     * lkfs, qcComplete and parentContent appear in neither this list nor the next.
     */
    public final static List<String> propertiesToBeCopiedWhileCopyingContent = Arrays.asList(
            'name', 'contentType', 'profile', 'size', 'checksum', 'videoCodec', 'videoBitrate', 'resolutionX',
            'resolutionY', 'framerate', 'aspectRatio', 'audioCodec', 'audioBitrate', 'audioType', 'audioSampleRate',
            'aggregateBitrate', 'container', 'original', 'runtime', 'dialnorm', 'replayGain', 'dataServiceXml',
            'validationXml', 'contentCompletionDate')

    public final static List<String> propertiesToBeCalculatedWhileCopyingContent = Arrays.asList(
            'id', 'uri', 'asset', 'createDate', 'contentState', 'channel', 'hash', 'contentFileTransfers')

    Long id
    String name
    ContentType contentType
    Profile profile
    Long size
    String checksum

    String videoCodec
    Integer videoBitrate
    //Width
    Integer resolutionX
    //Height
    Integer resolutionY
    Double framerate
    String aspectRatio
    String audioCodec
    Integer audioBitrate
    String audioType
    Long audioSampleRate
    Integer aggregateBitrate
    String container

    String uri
    Asset asset
    Content parentContent

    Date createDate = new Date()

    ContentState contentState

    boolean original = false
    Integer runtime = 0

    Channel channel

    String hash
    Integer dialnorm
    Double replayGain
    Double lkfs

    String dataServiceXml
    String validationXml

    Date contentCompletionDate
    Boolean qcComplete = false

    Set<ContentFileTransfer> contentFileTransfers = new HashSet()

    /**
     * The hook runs after insert, so the id already exists. An existing hash is kept, and a
     * missing asset or user passes a null user id.
     */
    def afterInsert = {
        if (!hash) {
            return hash = HashUtil.calculateHash(id, name, asset?.user?.id)
        }
    }

    String toString() {
        this.name + "(id:" + this.id + "; asset:" + this.asset + " )"
    }

    Account getAccount() {
        return getAsset().getUser().getAccount()
    }

    /**
     * The result is a truthy value, not a strict boolean. It is false when a channel is set, and
     * otherwise the first rule entry whose profile id and contentType both match, or null.
     */
    boolean isRequired() {
        //if it has channel then it is not required
        if (this.channel) {
            return false
        }

        def requiredContents = getAccount().rootContentProfileRule.call(asset)
        return requiredContents.find { contentProfile -> profile.id == contentProfile.profile.id && contentType == contentProfile.contentType }
    }

    /**
     * Returns list of derivative contents -
     * content which were created using original or derivative of original
     * @return list of derivative contents
     */
    List<Content> getDerivativeContents() {
        def derivativeContents = Content.createCriteria().list {
            eq('parentContent', this)
            order('id', 'asc')
        }
        // Callers always get a list, never null.
        if (!derivativeContents) {
            derivativeContents = []
        }
        return derivativeContents
    }

}
