/*
 * Specifies asset completeness, content lookup, comment handling, aspect ratio equality and ADI
 * markup output. Setup saves three profiles and a rule tree with an HD primary required (YES) and
 * an SD preview required only when an original preview exists (IF_ORIGINAL). It also saves one
 * asset that already holds a complete original HD primary, so that asset starts out complete. The
 * completeness features then add contents step by step and watch complete and
 * requiredContentsToGenerate change.
 */
package com.galnovan.core

import com.galnovan.core.account.Account
import com.galnovan.core.account.User
import com.galnovan.core.asset.Asset
import com.galnovan.core.asset.Content
import com.galnovan.core.asset.ContentState
import com.galnovan.core.asset.ContentType
import com.galnovan.core.profile.AspectConversionNames
import com.galnovan.core.profile.ContentProfileRule
import com.galnovan.core.profile.ContentProfileRuleRequiredType
import com.galnovan.core.profile.Profile
import com.galnovan.core.util.AdiMarkupBuilder
import com.galnovan.core.util.AdiStreamingMarkupBuilder
import com.galnovan.core.util.AspectRatio

class AssetSpec extends DomainSpec {

    Profile hd, sd, poster
    Asset asset

    def setup() {
        hd = new Profile(name: 'hd', displayName: 'HD', aspectConversion: AspectConversionNames.BAR).save(failOnError: true)
        sd = new Profile(name: 'sd').save(failOnError: true)
        poster = new Profile(name: 'poster').save(failOnError: true)
        // the account requires an HD primary, plus an SD preview when an original preview exists
        def root = new ContentProfileRule(requiredType: ContentProfileRuleRequiredType.IF_ORIGINAL)
        root.addToChildren(new ContentProfileRule(profile: hd, contentType: ContentType.PRIMARY, requiredType: ContentProfileRuleRequiredType.YES))
        root.addToChildren(new ContentProfileRule(profile: sd, contentType: ContentType.PREVIEW, requiredType: ContentProfileRuleRequiredType.IF_ORIGINAL))
        root.save(failOnError: true)
        def account = new Account(name: 'acme', rootContentProfileRule: root).save(failOnError: true)
        def user = new User(username: 'ann', account: account).save(failOnError: true)
        // A runtime of 3725 seconds is 1 h 2 min 5 s, which the display and runtimeHours checks
        // below depend on.
        asset = new Asset(name: 'movie', user: user, runtime: 3725)
        asset.addToContents(new Content(name: 'master', profile: hd, contentType: ContentType.PRIMARY, original: true, contentState: ContentState.COMPLETE))
        asset.save(failOnError: true, flush: true)
    }

    def "an asset looks up its contents by profile and checks completeness against the account's rules"() {
        expect:
        Profile.findByName('hd').nameToDisplay == 'HD'
        Profile.findByName('sd').nameToDisplay == 'sd'
        asset.getPrimaryContent(hd).name == 'master'
        asset.getContent(ContentType.PRIMARY, 'HD', null, true).name == 'master'
        asset.getPrimaryContent(sd) == null
        asset.complete
        // 3725 s shows as '1:02 hours' with the seconds dropped, and as '01:02:05' zero-padded;
        // runtimeHours is 3725 / 3600 ≈ 1.0347.
        asset.displayRuntime == '1:02 hours'
        asset.webDisplayRuntime == '01:02:05'
        asset.runtimeHours > 1.03
    }

    def "an asset is incomplete when required content is missing, not complete, or metadata is empty"() {
        when: 'an original preview makes the SD preview required'
        // The original preview uses the poster profile, not sd, so the IF_ORIGINAL SD preview
        // child becomes required without being met.
        asset.addToContents(new Content(name: 'trailer', profile: poster, contentType: ContentType.PREVIEW, original: true, contentState: ContentState.COMPLETE))

        then:
        !asset.complete
        asset.requiredContentsToGenerate*.profile*.name == ['sd']

        when:
        asset.addToContents(new Content(name: 'sd', profile: sd, contentType: ContentType.PREVIEW, contentState: ContentState.TRANSCODING))

        then:
        !asset.complete
        asset.contentTranscoding

        when:
        asset.contents.find { it.name == 'sd' }.contentState = ContentState.COMPLETE
        asset.runtime = 0

        then:
        !asset.complete
    }

    def "a rule whose children find nothing asks them for generated contents"() {
        given:
        def rule = new ContentProfileRule(requiredType: ContentProfileRuleRequiredType.IF_ORIGINAL)
        rule.addToChildren(new ContentProfileRule(profile: sd, contentType: ContentType.PREVIEW, requiredType: ContentProfileRuleRequiredType.IF_ORIGINAL))

        // With no original preview the IF_ORIGINAL child requires nothing, whether or not the
        // children are exclusive.
        expect: 'no original preview, so nothing is required, also when one child is to be picked'
        rule.call(new Asset(name: 'empty')) == []
        rule.tap { childrenAreExclusive = true }.call(new Asset(name: 'empty')) == []

        when:
        rule.children.first().defaultChild = true
        def generated = rule.call(new Asset(name: 'empty'))

        then:
        generated*.profile == [sd]
        generated*.id == [null]
    }

    def "comments are appended on new lines and cut below the maximum length"() {
        when:
        asset.appendComment('  first ')
        asset.appendComment('second')

        then:
        asset.comment == 'first\nsecond'

        when:
        asset.appendComment('x' * MetadataConstants.MAX_LENGTH_ASSET_COMMENT)

        then:
        asset.comment.length() == MetadataConstants.MAX_LENGTH_ASSET_COMMENT - 1
        asset.comment.startsWith('first\nsecond\nxx')
    }

    def "aspect ratios compare by text"() {
        expect:
        new AspectRatio('16:9') == new AspectRatio(16L, 9L)
        new AspectRatio('16:9') != new AspectRatio('32:18')
    }

    def "ADI markup escapes line breaks inside attribute values"() {
        given:
        def out = new StringWriter()
        def xml = new AdiMarkupBuilder(out)
        xml.doubleQuotes = true
        // With omitNullAttributes set, the null Provider attribute is dropped from the output
        // instead of being written empty.
        xml.omitNullAttributes = true

        when:
        xml.ADI {
            Metadata {
                AMS(Asset_Name: asset.name, Description: 'line one\nline two', Provider: null)
                App_Data(App: 'MOD', Name: 'Run_Time', Value: asset.webDisplayRuntime)
                Description(Lang: 'en', 'Tom & Jerry <2>')
            }
        }
        // The streaming builder writes single quotes and turns line breaks into the '&#x000A;'
        // form that NewLineUtil.encodeAsXml also produces.
        def streamed = new AdiStreamingMarkupBuilder().bind {
            ADI { AMS(Asset_Name: asset.name, Description: 'a\nb') }
        }.toString()

        then:
        out.toString().contains('<AMS Asset_Name="movie" Description="line one&#10;line two" />')
        out.toString().contains('Value="01:02:05"')
        out.toString().contains('<Description Lang="en">Tom &amp; Jerry &lt;2&gt;</Description>')
        streamed == "<ADI><AMS Asset_Name='movie' Description='a&#x000A;b'/></ADI>"
    }
}
