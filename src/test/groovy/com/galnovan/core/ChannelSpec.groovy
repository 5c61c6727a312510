package com.galnovan.core

import com.galnovan.core.asset.Asset
import com.galnovan.core.asset.ContentType
import com.galnovan.core.edgeexchange.Channel
import com.galnovan.core.edgeexchange.EdgeExchange
import com.galnovan.core.exchange.Bundle
import com.galnovan.core.exchange.ExchangeAsset
import com.galnovan.core.exchange.Subscription
import com.galnovan.core.ingest.IngestSource
import com.galnovan.core.profile.ContentProfileRule
import com.galnovan.core.profile.ContentProfileRuleRequiredType
import com.galnovan.core.profile.Profile
import com.galnovan.core.util.DateUtils
import com.galnovan.core.vpmanager.AbstractDrmVPAdapter
import com.galnovan.core.vpmanager.AbstractQueryVPAdapter
import com.galnovan.core.vpmanager.AbstractValidationVPAdapter
import com.galnovan.core.vpmanager.GalnovanVPAdapter
import com.galnovan.core.vpmanager.VideoProcessorAdapter

class ChannelSpec extends DomainSpec {

    def "video processor adapters find their saved record and take only their own verb"() {
        given:
        def hd = new Profile(name: 'hd').save(failOnError: true)
        def record = new VideoProcessorAdapter(name: 'Galnovan', className: GalnovanVPAdapter.name)
        hd.addToVpAdapters(record).save(failOnError: true, flush: true)

        when:
        def adapter = new GalnovanVPAdapter()

        then:
        adapter.adapterName == 'Galnovan'
        adapter.adapterId == record.id
        VideoProcessorAdapter.findByName('Galnovan').vpaProfiles == [hd] as Set
        adapter.willProcessVerb('Generate')
        !adapter.willProcessVerb('generate')
        adapter == new GalnovanVPAdapter()
        [new AbstractDrmVPAdapter() {}, new AbstractQueryVPAdapter() {}, new AbstractValidationVPAdapter() {}]
                .collect { a -> ['Drm', 'Query', 'Validate', 'Generate'].findAll { a.willProcessVerb(it) } } == [['Drm'], ['Query'], ['Validate']]
    }

    def "a channel's profiles come from its rule, and setProfile keeps one default holder"() {
        given:
        def hd = new Profile(name: 'hd').save(failOnError: true)
        def sd = new Profile(name: 'sd').save(failOnError: true)
        def rule = new ContentProfileRule(requiredType: ContentProfileRuleRequiredType.IF_ORIGINAL)
        rule.addToChildren(new ContentProfileRule(profile: hd, contentType: ContentType.PRIMARY, requiredType: ContentProfileRuleRequiredType.YES))
        rule.addToChildren(new ContentProfileRule(profile: sd, contentType: ContentType.PREVIEW, requiredType: ContentProfileRuleRequiredType.YES))
        def edge = new EdgeExchange(name: 'edge', ipAddress: '127.0.0.1', timeZoneId: 'America/Denver').save(failOnError: true)
        def channel = new Channel(name: 'one', edgeExchange: edge, rootContentProfileRule: rule.save(failOnError: true))

        when:
        channel.setProfile(hd)
        channel.setProfile(sd)
        channel.save(failOnError: true, flush: true)

        then:
        channel.profile == hd
        channel.profiles == [hd] as Set
        channel.profileHolders.findAll { it.defaultProfile }*.profile == [sd]
        channel.profileHolders.size() == 1
        rule.channel == channel
        edge.baseUrl == 'https://127.0.0.1:8080/cledge'
        edge.getEdgeLocalTime(Date.parse('yyyy-MM-dd HH:mm', '2026-03-02 20:00')) == Date.parse('yyyy-MM-dd HH:mm', '2026-03-02 19:00')
    }

    def "subscriptions start their period on the first day and exchange assets check their window"() {
        given:
        def bundle = new Bundle(name: 'premium').save(failOnError: true)
        def monthly = new Subscription(name: 'monthly', bundle: bundle, periodicity: Periodicity.MONTH).save(failOnError: true, flush: true)
        def now = new Date()
        def asset = new Asset(name: 'movie').save(failOnError: true)

        expect:
        monthly.beginDate == DateUtils.getDayStart(DateUtils.setDays(now, 1))
        new Subscription(periodicity: Periodicity.WEEK).beginDate.day == 0
        monthly.defaultContentValue == 0.3d
        IngestSource.findById(monthly.id).bundle == bundle
        new ExchangeAsset(asset: asset).inWindow
        new ExchangeAsset(asset: asset, endDate: DateUtils.addDays(now, 1)).inWindow
        !new ExchangeAsset(asset: asset, startDate: DateUtils.addDays(now, 1)).inWindow
    }
}
