/*
 * Specifies video processor adapters, channels with their profile holders, edge exchange helpers,
 * subscriptions, exchange asset windows and the choice of a channel's current item. The features
 * save domain objects through DomainSpec's datastore and, where persistence matters, clear the
 * session and reload. Others build unsaved objects and check derived values only, such as date
 * windows measured from the current time and schedule blocks that are placed relative to now.
 */
package com.galnovan.core

import com.galnovan.core.asset.Asset
import com.galnovan.core.asset.ContentType
import com.galnovan.core.edgeexchange.Channel
import com.galnovan.core.edgeexchange.EdgeExchange
import com.galnovan.core.exchange.Bundle
import com.galnovan.core.exchange.ExchangeAsset
import com.galnovan.core.exchange.ExchangeCategory
import com.galnovan.core.exchange.Subscription
import com.galnovan.core.exchange.Syndication
import com.galnovan.core.ingest.Receiver
import com.galnovan.core.profile.ContentProfileRule
import com.galnovan.core.profile.ContentProfileRuleRequiredType
import com.galnovan.core.profile.Profile
import com.galnovan.core.schedule.Schedule
import com.galnovan.core.schedule.ScheduleItem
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
        // Adding to the profile's vpAdapters and saving the profile also persists the adapter
        // record, so it has an id to compare with.
        hd.addToVpAdapters(record).save(failOnError: true, flush: true)

        when:
        def adapter = new GalnovanVPAdapter()

        // A new GalnovanVPAdapter finds its saved record by name; verb checks are case sensitive,
        // and two separate instances compare equal.
        then:
        adapter.adapterName == 'Galnovan'
        adapter.adapterId == record.id
        VideoProcessorAdapter.findByName('Galnovan').vpaProfiles == [hd] as Set
        adapter.willProcessVerb('Generate')
        !adapter.willProcessVerb('generate')
        adapter == new GalnovanVPAdapter()
        // An anonymous subclass of each abstract adapter accepts exactly one verb of the four
        // tried: Drm, Query or Validate.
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
        channel.save(failOnError: true, flush: true)
        // The second setProfile replaces the first holder rather than adding to it, so the reload
        // finds a single default holder, for sd.
        channel.setProfile(sd)
        channel.save(failOnError: true, flush: true)
        // Clearing forces Channel.get to read the holders from the database instead of returning
        // the in-memory collection.
        datastore.currentSession.clear()
        def holders = Channel.get(channel.id).profileHolders

        then:
        channel.profile == hd
        channel.profiles == [hd] as Set
        holders*.defaultProfile == [true]
        holders*.profile*.name == ['sd']
        rule.channel.id == channel.id
        edge.baseUrl == 'https://127.0.0.1:8080/cledge'
        // Denver lies one hour behind the central default zone, so eight in the evening as
        // default-zone time becomes seven as edge local time.
        edge.getEdgeLocalTime(Date.parse('yyyy-MM-dd HH:mm', '2026-03-02 20:00')) == Date.parse('yyyy-MM-dd HH:mm', '2026-03-02 19:00')
    }

    def "subscriptions start their period on the first day and exchange assets check their window"() {
        given:
        def news = new ExchangeCategory(name: 'news').save(failOnError: true)
        def sport = new ExchangeCategory(name: 'sport').save(failOnError: true)
        def bundle = new Bundle(name: 'premium', exchangeCategories: [news], criteriaExchangeCategories: [sport]).save(failOnError: true)
        def monthly = new Subscription(name: 'monthly', bundle: bundle, periodicity: Periodicity.MONTH)
                .addToSyndicationBlacklist(new Syndication(name: 'blocked')).save(failOnError: true)
        def receiver = new Receiver(name: 'dish').save(failOnError: true, flush: true)
        datastore.currentSession.clear()
        def now = new Date()
        def asset = new Asset(name: 'movie').save(failOnError: true)

        expect:
        monthly.beginDate == DateUtils.getDayStart(DateUtils.setDays(now, 1))
        new Subscription(periodicity: Periodicity.WEEK).beginDate.day == 0
        // The subscription reports 0.3 as its default content value; no value is stored in this
        // feature.
        monthly.defaultContentValue == 0.3d
        Subscription.findByName('monthly').bundle.with { [exchangeCategories*.name, criteriaExchangeCategories*.name] } == [['news'], ['sport']]
        Subscription.get(monthly.id).syndicationBlacklist*.name == ['blocked']
        Receiver.findByName('dish').id == receiver.id && Receiver.list()*.id == [receiver.id] && Subscription.count() == 1
        // Looking up a Receiver by the subscription's id finds nothing, so Receiver queries return
        // receivers only.
        Receiver.get(monthly.id) == null
        // Without dates the asset counts as in window, and an end tomorrow keeps it in; a start
        // tomorrow puts it out.
        new ExchangeAsset(asset: asset).inWindow
        new ExchangeAsset(asset: asset, endDate: DateUtils.addDays(now, 1)).inWindow
        !new ExchangeAsset(asset: asset, startDate: DateUtils.addDays(now, 1)).inWindow
    }

    def "the current item is the asset of the block running now that plays now"() {
        given:
        long now = System.currentTimeMillis()
        // Turns a minute offset from the fixed now into a Date, so every block and asset is placed
        // relative to one instant.
        def minutes = { long m -> new Date(now + m * 60000) }
        def a = new Asset(name: 'A', startDate: minutes(0), endDate: minutes(20))
        def b = new Asset(name: 'B', startDate: minutes(0), endDate: minutes(50))
        def later = new ScheduleItem(startDate: minutes(120), endDate: minutes(180), assets: [a])
        def running = new ScheduleItem(startDate: minutes(-60), endDate: minutes(60), assets: [a, b])

        expect:
        new Channel(schedule: new Schedule(scheduleItems: [later, running])).currentItem.is(b)
        new Channel(schedule: new Schedule(scheduleItems: [later])).currentItem == null
    }
}
