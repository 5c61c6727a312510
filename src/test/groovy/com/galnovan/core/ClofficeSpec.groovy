/*
 * Specifies the storefront (Cloffice) domain: polling and thumbnail rules, catalogue links to
 * clweb assets and categories, folder sorting, events and history records that resolve the
 * references they name, entitlement rules compiled to DRL, billing periods and plugins, and video
 * server URIs. Setup saves an account, user and asset, then a storefront holding one asset with
 * one PRIMARY content and a Movies > Drama category pair. All of these are saved through the
 * storefront's own save. The later features add to that graph and check lookups driven by serial
 * numbers, ids and guids.
 */
package com.galnovan.core

import com.galnovan.core.account.Account
import com.galnovan.core.account.User
import com.galnovan.core.asset.Asset
import com.galnovan.core.asset.Category
import com.galnovan.core.asset.ContentType
import com.galnovan.core.cloffice.*
import com.galnovan.core.cloffice.billing.*
import com.galnovan.core.cloffice.event.*
import com.galnovan.core.cloffice.linear.ChannelMap
import com.galnovan.core.cloffice.linear.ChannelMapEntry
import com.galnovan.core.cloffice.videoserver.DefaultContentStore
import com.galnovan.core.cloffice.videoserver.DefaultVideoServer
import com.galnovan.core.cloffice.videoserver.GalnovanContentStore
import com.galnovan.core.cloffice.videoserver.GalnovanVideoServer
import com.galnovan.core.cloffice.videoserver.ContentStoreClassType
import com.galnovan.core.cloffice.videoserver.VideoServerType
import com.galnovan.core.event.ApiEvent
import com.galnovan.core.ingest.Feed
import com.galnovan.core.rule.IfRuleType
import com.galnovan.core.rule.RuleField
import com.galnovan.core.rule.RuleOperator
import com.galnovan.core.util.DateUtils

class ClofficeSpec extends DomainSpec {

    Account account
    Asset asset
    Cloffice cloffice
    ClofficeAsset clofficeAsset
    ClofficeCategory movies, drama

    def setup() {
        account = new Account(name: 'acme').save(failOnError: true)
        def user = new User(username: 'ann', account: account).save(failOnError: true)
        asset = new Asset(name: 'movie', user: user).save(failOnError: true, flush: true)
        cloffice = new Cloffice(name: 'store', serialNumber: 'SN1', clwebAccount: account)
        // Using the asset's mediaId as guid is what links this storefront asset to its clweb asset
        // (checked as clwebAsset == asset).
        clofficeAsset = new ClofficeAsset(name: 'movie', guid: asset.mediaId, provider: 'HBO')
        clofficeAsset.addToClofficeContents(new ClofficeContent(name: 'main.ts', contentType: ContentType.PRIMARY))
        cloffice.addToClofficeAssets(clofficeAsset)
        movies = new ClofficeCategory(name: 'Movies', thumbnailUri: 'movies.png')
        drama = new ClofficeCategory(name: 'Drama', parentClofficeCategory: movies)
        // Both categories are added to the storefront; only Drama names a parent, which gives the
        // Movies > Drama tree.
        cloffice.addToClofficeCategories(movies).addToClofficeCategories(drama)
        cloffice.save(failOnError: true, flush: true)
    }

    def "a storefront polls on its intervals, checks thumbnail extensions and finds its catalogue"() {
        given:
        cloffice.lastSettingPollDate = DateUtils.addMinutes(new Date(), -10)
        cloffice.lastDevicePollDate = DateUtils.addMinutes(new Date(), -11)
        def movieCategory = new Category(name: 'Movies', account: account).save(failOnError: true)
        def dramaCategory = new Category(name: 'Drama', parent: movieCategory, account: account).save(failOnError: true, flush: true)

        expect:
        !cloffice.shouldPollSettings()
        cloffice.shouldPollDevices()
        // No asset or notification poll date has been set, so both checks are due.
        cloffice.shouldPollClofficeAssets()
        cloffice.shouldCheckNotifications()
        // lastSuccessfulPoll equals the more recent of the two poll dates set above.
        cloffice.lastSuccessfulPoll == cloffice.lastSettingPollDate
        // Only the last extension counts ('a.thumb.png' passes), the check is case sensitive
        // ('A.PNG' fails), and a name with no extension fails.
        cloffice.isValidDefaultCategoryThumbnailExtension('a.thumb.png')
        !cloffice.isValidDefaultCategoryThumbnailExtension('A.PNG')
        !cloffice.isValidMediaCategoryThumbnailExtension('poster')
        clofficeAsset.clwebAsset == asset
        movies.childrenClofficeCategories == [drama]
        drama.fullyQualifiedCategory == 'Movies > Drama'
        // Each storefront category maps to the clweb category at the same name path under the
        // account, so Drama maps to the Drama that sits under Movies.
        drama.clwebCategory == dramaCategory
        movies.clwebCategory == movieCategory
    }

    def "an asset's window and durations"() {
        given:
        def now = new Date()

        when:
        clofficeAsset.duration = 3725
        // 24 * 60 + 61 = 1501 minutes, that is 1 day, 1 hour and 1 minute, so it displays as
        // '01:01:01'; a duration of 3725 seconds displays as '01:02:05'.
        clofficeAsset.rentalLength = 24 * 60 + 61

        then:
        clofficeAsset.displayDuration == '01:02:05'
        clofficeAsset.displayRentalLength == '01:01:01'
        // No start or end date means no window; with both dates in the past the asset has a window
        // and is in the past.
        !clofficeAsset.hasWindow()

        when:
        clofficeAsset.startDate = DateUtils.addDays(now, -2)
        clofficeAsset.endDate = DateUtils.addDays(now, -1)

        then:
        clofficeAsset.hasWindow()
        clofficeAsset.inPast
    }

    def "folders with an order index take their slot, the rest fill the free slots by name"() {
        given:
        def folders = [[name: 'Z', order: null], [name: 'B', order: 2], [name: 'A', order: 0],
                       [name: 'X', order: null], [name: 'C', order: 2], [name: 'Y', order: null]]

        expect:
        ClofficeSortUtil.sortFolders(folders, 'order', 'name')*.name == ['A', 'X', 'B', 'C', 'Y', 'Z']
        ClofficeSortUtil.sortFolders(folders as Set, 'order', 'name')*.name == ['A', 'X', 'B', 'C', 'Y', 'Z']
        // With sort: true the order indexes are ignored and the folders sort by name alone.
        ClofficeSortUtil.sortFolders(folders as Set, 'order', 'name', [sort: true])*.name == ['A', 'B', 'C', 'X', 'Y', 'Z']
        // Sorted by name in descending order the folders are Z Y X C B A; offset 1 with max 2
        // gives Y and X.
        ClofficeSortUtil.sortFolders(folders, 'order', 'name', [sort: true, order: 'desc', max: 2, offset: 1])*.name == ['Y', 'X']
        ClofficeSortUtil.sortFolders([], 'order', 'name') == []
        // An offset at or past the end gives an empty list instead of failing.
        ClofficeSortUtil.sortFolders(folders, 'order', 'name', [sort: true, max: 2, offset: 6]) == []
    }

    def "storefront events find what they name"() {
        given:
        def clofficeAccount = new ClofficeAccount(accountId: 'A-1')
        def device = new Device(deviceId: 'D-1', cloffice: cloffice)
        clofficeAccount.addToDevices(device)
        cloffice.addToClofficeAccounts(clofficeAccount)
        def store = new DefaultContentStore(name: 'store', hostname: 'cs.local')
        cloffice.addToContentStores(store)
        def server = new DefaultVideoServer(name: 'vs', hostname: 'vs.local')
        cloffice.addToVideoServers(server)
        def session = new Session(name: 'S-1')
        cloffice.addToSessions(session)
        def purchase = new Purchase(clofficeAccountAccountId: 'A-1', clofficeAssetGuid: asset.mediaId, sessionName: 'S-1')
        cloffice.addToPurchases(purchase)
        cloffice.save(failOnError: true, flush: true)
        def source = new Feed(name: 'feed', location: '/in').save(failOnError: true, flush: true)
        // Events carry only serial numbers, ids and guids; each event resolves its storefront,
        // account and device from these shared keys.
        def ids = [clofficeSerialNumber: 'SN1', clofficeAccountAccountId: 'A-1', deviceDeviceId: 'D-1']

        when:
        def play = new PlayEvent(ids + [clofficeCategoryGuid: drama.guid, clofficeAssetGuid: asset.mediaId, sessionName: 'S-1', purchaseGuid: purchase.guid])
        def buy = new PurchaseEvent(ids + [purchaseGuid: purchase.guid, clofficeAssetGuid: asset.mediaId, sessionName: 'S-1'])
        def watch = new SessionEvent(ids + [clofficeAssetGuid: asset.mediaId, clofficeContentName: 'main.ts', contentStoreHostname: 'cs.local', videoServerHostname: 'vs.local', sessionName: 'S-1'])
        def storeEvent = new ContentStoreEvent(clofficeSerialNumber: 'SN1', contentStoreGuid: store.guid, clofficeAssetGuid: asset.mediaId, clofficeContentName: 'main.ts', clofficeCategoryGuid: movies.guid)
        def assetEvent = new ClofficeAssetEvent(clofficeSerialNumber: 'SN1', clofficeAssetId: clofficeAsset.id, clwebAssetId: asset.id)
        def api = new ApiEvent(ingestSourceId: source.id, assetId: asset.id)

        then:
        [play, buy, watch, new BrowseEvent(ids), new ClientEvent(ids), new DeviceEvent(ids)].every {
            it.cloffice == cloffice && it.clofficeAccount == clofficeAccount
        }
        [play, new BrowseEvent(ids), new ClientEvent(ids), new DeviceEvent(ids)]*.clofficeDevice == [device] * 4
        play.clofficeCategory == drama && play.clofficeAsset == clofficeAsset && play.session == session && play.purchase == purchase
        buy.purchase == purchase && buy.session == session && buy.clofficeAsset == clofficeAsset
        purchase.clofficeAccount == clofficeAccount && purchase.session == session
        // A session event finds its content by asset guid plus content name, and finds its store
        // and server by hostname.
        watch.clofficeContent.name == 'main.ts' && watch.contentStore == store && watch.videoServer == server
        storeEvent.contentStore == store && storeEvent.clofficeCategory == movies && storeEvent.clofficeContent.name == 'main.ts'
        assetEvent.clofficeAsset == clofficeAsset && assetEvent.clwebAsset == asset
        api.ingestSource == source && api.asset == asset
        // An unknown serial number resolves to no storefront rather than throwing.
        new PlayEvent(clofficeSerialNumber: 'none').cloffice == null
        play.toString().contains('clofficeSerialNumber') || play.toString().contains('SN1')
        // A billing event that names only the serial number still resolves its storefront.
        new ExternalBillingEvent(clofficeSerialNumber: 'SN1').cloffice == cloffice
    }

    def "purchases, rentals and sessions keep history records that find their originals"() {
        given:
        def clofficeAccount = new ClofficeAccount(accountId: 'A-1')
        def rental = new Rental(clofficeAsset: clofficeAsset, expirationDate: DateUtils.addDays(new Date(), -1))
        clofficeAccount.addToRentals(rental)
        cloffice.addToClofficeAccounts(clofficeAccount)
        def map = new ChannelMap(name: 'lineup')
        def entry = new ChannelMapEntry(cloffice: cloffice)
        map.addToChannelMapEntries(entry)
        map.cloffice = cloffice
        def purchase = new Purchase(cloffice: cloffice)
        cloffice.save(failOnError: true)
        // The map and the purchase are saved after the storefront, so the entry and the purchase
        // have ids and guids for the histories to name.
        [map, purchase]*.save(failOnError: true, flush: true)

        when:
        def purchaseHistory = new PurchaseHistory(clofficeId: cloffice.id, clofficeAssetGuid: asset.mediaId, clwebAccountId: account.id).save(failOnError: true)
        def rentalHistory = new RentalHistory(clofficeAccountId: clofficeAccount.id, channelMapEntryId: entry.id, clofficeAssetId: clofficeAsset.id).save(failOnError: true)
        def sessionHistory = new SessionHistory(clofficeId: cloffice.id).save(failOnError: true, flush: true)

        // Every one of these records gets a guid on save; the rental is expired because its
        // expiration date was yesterday.
        then:
        [purchase, rental, map, entry]*.guid.every { it }
        rental.expired
        purchaseHistory.cloffice == cloffice && purchaseHistory.clwebAsset == asset && purchaseHistory.clwebAccount == account
        rentalHistory.clofficeAccount == clofficeAccount && rentalHistory.channelMapEntry == entry && rentalHistory.clofficeAsset == clofficeAsset
        // History records store plain ids and resolve them to entities; with no device id the
        // device resolves to null.
        sessionHistory.cloffice == cloffice && sessionHistory.device == null
    }

    def "entitlement rules compile to DRL and Drools applies them to storefront assets"() {
        given:
        def ruleset = new EntitlementRuleset(name: 'default', cloffice: cloffice)
        ruleset.entitlementRules << new EntitlementRule(name: 'hbo', ifRuleType: IfRuleType.FIELD, field: RuleField.PROVIDER, fieldValue: 'HBO', thenRuleOperator: RuleOperator.SET, entitlementNames: 'premium, hd')
        ruleset.entitlementRules << new EntitlementRule(name: 'all', ifRuleType: IfRuleType.ALWAYS, thenRuleOperator: RuleOperator.ADD_TO, entitlementNames: 'basic')
        ruleset.entitlementRules << new EntitlementRule(name: 'off', enabled: false, ifRuleType: IfRuleType.ALWAYS, thenRuleOperator: RuleOperator.SET)
        def other = new ClofficeAsset(name: 'other', provider: 'PBS')
        cloffice.addToClofficeAssets(other).save(failOnError: true, flush: true)

        when:
        def drl = ruleset.toDrl()
        ruleset.applyTo([clofficeAsset, other])
        // applyTo changes the assets in memory, so the storefront is saved and the session cleared
        // before the entitlements are read back from the database.
        cloffice.save(failOnError: true, flush: true)
        datastore.currentSession.clear()

        then:
        drl.startsWith(EntitlementRuleset.DEFAULT_IMPORT_DRL)
        drl.contains('asset : ClofficeAsset (provider == "HBO")')
        !drl.contains('rule "off"')
        // The HBO asset ends with premium and hd from the SET rule plus basic from the ADD_TO
        // rule, which fits rules applied in list order. The comma list is split and trimmed. The
        // PBS asset matches only the ALWAYS rule.
        ClofficeAsset.get(clofficeAsset.id).requiredEntitlements*.name.sort() == ['basic', 'hd', 'premium']
        ClofficeAsset.get(other.id).requiredEntitlements*.name == ['basic']
    }

    def "billing periods start on the plugin's day, clamped at short months"() {
        given:
        def date = { String s -> Date.parse('yyyy-MM-dd', s) }

        expect:
        BillingPluginUtil.getBillingPeriod(date('2026-03-10'), 15) == [start: date('2026-02-15'), end: date('2026-03-14')]
        // In a 28-day February, day 31 clamps to the 28th. The 28th therefore starts a period that
        // runs to the day before the next month's 31st, while the 27th still belongs to the period
        // that began on the previous month's 31st.
        BillingPluginUtil.getBillingPeriod(date('2026-02-28'), 31) == [start: date('2026-02-28'), end: date('2026-03-30')]
        BillingPluginUtil.getBillingPeriod(date('2026-02-27'), 31) == [start: date('2026-01-31'), end: date('2026-02-27')]
        // The next period starts the day after the current period ends.
        BillingPluginUtil.getNextBillingPeriod(1).start == DateUtils.addDays(BillingPluginUtil.getCurrentBillingPeriod(1).end, 1)
    }

    def "each billing plugin keeps a stored value and otherwise uses its own defaults"() {
        expect:
        [plugin.billingPluginType, plugin.billingTransactionsEnabled, plugin.deviceProvisioningEnabled,
         plugin.subscriberDetailsEditable, plugin.subscriberEntitlementsEditable] == expected
        // A stored value replaces the plugin's default; setting billing transactions to false
        // reads back false even where the default is true.
        plugin.with { billingTransactionsEnabled = false; billingTransactionsEnabled } == false

        where:
        plugin                         || expected
        new CsgBillingPlugin()         || [BillingPluginType.CSG, true, false, false, false]
        new GalnovanBillingPlugin()    || [BillingPluginType.GALNOVAN, true, false, false, false]
        new GreatLakesBillingPlugin()  || [BillingPluginType.GREAT_LAKES, true, false, false, false]
        // The DEV and SWIVEL_CHAIR plugins differ from the others: they default to provisioning
        // and editable subscriber details and entitlements, with billing transactions off.
        new DevBillingPlugin()         || [BillingPluginType.DEV, false, true, true, true]
        new SwivelChairBillingPlugin() || [BillingPluginType.SWIVEL_CHAIR, false, true, true, true]
    }

    def "video servers and content stores build their URIs and keep their class types"() {
        given:
        def content = clofficeAsset.clofficeContents.first()
        def session = new Session(name: 'S-9')
        def galnovan = new GalnovanVideoServer(baseUri: 'http://vs')
        def plain = new DefaultVideoServer(baseUri: 'http://vs')
        def store = new GalnovanContentStore(name: 'gcs', login: 'cs', password: 'hunter2')
        cloffice.addToVideoServers(galnovan).addToVideoServers(plain).addToContentStores(store)
        cloffice.save(failOnError: true, flush: true)

        expect:
        galnovan.getContentUri(content, session) == "http://vs/SodStreamer/protected/${asset.mediaId}/main.ts?sessionId=S-9"
        galnovan.getCategoryThumbnailUri(movies) == 'http://vs/SodStreamer/unprotected/movies.png'
        // The default server just joins its base URI, the asset guid and the content name.
        plain.getContentUri(content, session) == "http://vs/${asset.mediaId}/main.ts"
        plain.getDefaultThumbnailUri('x.png') == 'http://vs/x.png'
        // Saving through the storefront gives each server and store a guid.
        [galnovan, plain, store]*.guid.every { it }
        store.classType == ContentStoreClassType.GALNOVAN
        // The store's toString leaves out its password.
        !store.toString().contains('hunter2')
        new DefaultContentStore().contentStoreClassType == ContentStoreClassType.DEFAULT
        galnovan.videoServerType == VideoServerType.GALNOVAN
    }
}
