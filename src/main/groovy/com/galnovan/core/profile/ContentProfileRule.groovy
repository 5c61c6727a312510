/*
 * Works out which Content items an asset needs under a tree of profile rules. call recurses
 * through child rules and collects existing contents that match each rule's profile, content type
 * and channel. If nothing matches, it builds new unsaved Content objects for rules that are
 * required or default. Exclusive rules cut their result down to one item.
 */
package com.galnovan.core.profile

import com.galnovan.core.account.Account
import com.galnovan.core.asset.Asset
import com.galnovan.core.asset.Content
import com.galnovan.core.asset.ContentType
import com.galnovan.core.edgeexchange.Channel
import org.apache.log4j.Logger

@grails.gorm.annotation.Entity
class ContentProfileRule {
    static hasMany = [children: ContentProfileRule]
    static mappedBy = [children: 'parent']


    static Logger log = Logger.getLogger(ContentProfileRule.class.name)

    Long id

    Profile profile
    ContentType contentType
    ContentProfileRuleRequiredType requiredType
    boolean childrenAreExclusive
    boolean defaultChild

    ContentProfileRule parent
    Set<ContentProfileRule> children = new HashSet<ContentProfileRule>()

    /**
     * Child results come first, followed by this rule's own match, which is the first content
     * matching on all three fields.
     */
    List<Content> call(Asset asset, Channel channel = null) {
        log.trace("call -> asset ${asset.id}, channel ${channel?.id}, asset contents ${asset.contents*.profile}")
        def retval = []
        if (children) {
            retval = children.collect { it.call(asset, channel) }.flatten()
        }
        if (profile) {
            def selfMatch = asset.contents.find { content ->
                (content.profile == profile && content.contentType == contentType && content.channel == channel)
            }

            if (selfMatch) {
                retval << selfMatch
            }
        }
        // An empty list counts as no match, so generated placeholders replace it.
        if (!retval) {
            retval = makeChildren(asset)
        }

        // An empty retval stays empty, so a parent still sees no match.
        if (childrenAreExclusive && retval) {
            log.debug("childrenAreExclusive -> pick best child from ${retval}")
            retval = [pickBestChild(retval)]
        }

        // unique() removes duplicates in place and returns the same list.
        retval?.unique()
    }

    private List<Content> makeChildren(Asset asset) {
        List retval = []
        children.each { child ->
            def grandchildren = child.makeChildren(asset)
            grandchildren && retval.addAll(grandchildren)
        }
        Boolean required = requiredType == ContentProfileRuleRequiredType.YES
        // IF_ORIGINAL requires content only when the asset has originals of this content type;
        // with a null asset it stays false.
        if (asset && requiredType == ContentProfileRuleRequiredType.IF_ORIGINAL) {
            required = asset.getOriginalContents(contentType)?.size() > 0
        }

        if (defaultChild || required) {
            log.info("Need to generate content /w profile ${profile} and contentType ${contentType}")
            // The new Content gets no channel and is not saved here.
            retval << new Content(profile: profile, contentType: contentType)
        }
        retval
    }

    // prefers the first original content, otherwise the first one
    private Content pickBestChild(childrenContents) {
        def retval
        for (child in childrenContents) {
            !retval && (retval = child)
            if (child?.original) {
                retval = child
                break
            }
        }
        retval
    }

    Channel getChannel() {
        // This is a GORM dynamic finder, so it returns null unless this rule is some channel's
        // root rule.
        Channel.findByRootContentProfileRule(this)
    }

    Account getAccount() {
        Account.findByRootContentProfileRule(this)
    }

    String toString() {
        "ContentProfileRule (channel:${getChannel()}; profile:${profile}; parent:${parent}; reqType:${requiredType}; excl:${childrenAreExclusive}; def:${defaultChild})"
    }

}
