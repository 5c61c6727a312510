/*
 * Builds a small demo dataset inside one GORM transaction and prints what the library computes
 * from it. Profiles and a content rule define an account, and a user with a role and a wildcard
 * permission owns an asset that has two contents. That asset then feeds ADI XML generation, a
 * store with categories, a rental and a purchase, a weekly recurrence and an entitlement ruleset,
 * and a billing-period calculation comes last. The datastore must be started before any domain
 * call and is closed once the transaction closure returns. Saves use failOnError, so a validation
 * failure throws instead of silently returning an unsaved object.
 */
package com.galnovan.core.example

import com.galnovan.core.account.Account
import com.galnovan.core.account.GalnovanPermission
import com.galnovan.core.account.Role
import com.galnovan.core.account.User
import com.galnovan.core.asset.Asset
import com.galnovan.core.asset.Content
import com.galnovan.core.asset.ContentState
import com.galnovan.core.asset.ContentType
import com.galnovan.core.cloffice.*
import com.galnovan.core.cloffice.billing.BillingPluginUtil
import com.galnovan.core.persistence.GalnovanDatastore
import com.galnovan.core.profile.ContentProfileRule
import com.galnovan.core.profile.ContentProfileRuleRequiredType
import com.galnovan.core.profile.Profile
import com.galnovan.core.rule.IfRuleType
import com.galnovan.core.rule.RuleField
import com.galnovan.core.rule.RuleOperator
import com.galnovan.core.schedule.Recurrence
import com.galnovan.core.schedule.RecurrenceFrequency
import com.galnovan.core.schedule.Schedule
import com.galnovan.core.util.AdiMarkupBuilder
import com.galnovan.core.util.DateUtils
import com.galnovan.core.util.Weekday
import org.jsecurity.authz.permission.WildcardPermission

/**
 * Runs the library's main jobs on the GORM datastore over H2 and prints what they compute.
 */
class Example {

    static void main(String[] args) {
        def datastore = GalnovanDatastore.start()
        Account.withTransaction {
            def hd = new Profile(name: 'hd', displayName: 'HD 1080').save(failOnError: true)
            def poster = new Profile(name: 'poster').save(failOnError: true)
            // Ties the hd profile to primary content as a required rendition; the account below
            // uses this as its root rule.
            def rule = new ContentProfileRule(profile: hd, contentType: ContentType.PRIMARY, requiredType: ContentProfileRuleRequiredType.YES).save(failOnError: true)
            def account = new Account(name: 'acme', rootContentProfileRule: rule).save(failOnError: true)
            def user = new User(username: 'ann', account: account)
            user.addToRoles(new Role(name: 'Editor').save(failOnError: true))
            user.addToPermissions(new GalnovanPermission(object: 'asset', actions: 'read,write', instances: '*'))
            user.save(failOnError: true)
            // The permission grants read and write on every asset instance, so asset:write:7 tests
            // the wildcard instance. No permission names schedules, so schedule:delete:7 tests
            // that case. The role check passes a lowercase name against the role 'Editor'.
            println "ann is an editor: ${user.hasRole('editor')}; may write assets: ${user.isPermitted(new WildcardPermission('asset:write:7'))}; may delete schedules: ${user.isPermitted(new WildcardPermission('schedule:delete:7'))}"

            def asset = new Asset(name: 'movie', title: 'The Movie', provider: 'HBO', providerId: 'hbo.com', runtime: 5400, user: user)
            // The primary content starts out transcoding, so completeness is printed before and
            // after every content state is set to complete.
            asset.addToContents(new Content(name: 'movie.ts', profile: hd, contentType: ContentType.PRIMARY, original: true, contentState: ContentState.TRANSCODING))
            asset.addToContents(new Content(name: 'poster.jpg', profile: poster, contentType: ContentType.ARTWORK, contentState: ContentState.COMPLETE))
            // Flushing writes the asset and its contents now rather than at commit.
            asset.save(failOnError: true, flush: true)
            println "asset ${asset.mediaId} (${asset.displayRuntime}) complete: ${asset.complete}"
            // The states change only in memory, and complete is read again right after.
            asset.contents.each { it.contentState = ContentState.COMPLETE }
            println "asset complete once transcoded: ${asset.complete}"

            def adi = new StringWriter()
            new AdiMarkupBuilder(adi).ADI {
                // The description contains a newline to show how a multi-line attribute value is
                // written.
                Metadata { AMS(Asset_Name: asset.name, Provider: asset.provider, Provider_ID: asset.providerId, Asset_ID: asset.mediaId, Description: 'Line one\nline two') }
                // Sorting by name gives a stable order, movie.ts before poster.jpg.
                asset.contents.sort { it.name }.each { content -> Asset { Content(Value: content.name) } }
            }
            println "ADI XML:\n${adi}"

            def cloffice = new Cloffice(name: 'store', serialNumber: 'SN-1', clwebAccount: account)
            def clofficeAsset = new ClofficeAsset(name: asset.name, guid: asset.mediaId, provider: asset.provider)
            cloffice.addToClofficeAssets(clofficeAsset)
            // The orders include a duplicate 2, a zero and two nulls, so the sort must break ties
            // by name and place unordered categories somewhere.
            ['Movies': 2, 'Kids': null, 'New': 0, 'Drama': 2, 'Sports': null].each { name, order ->
                cloffice.addToClofficeCategories(new ClofficeCategory(name: name, explicitDisplayOrder: order))
            }
            def clofficeAccount = new ClofficeAccount(accountId: 'A-1')
            clofficeAccount.addToRentals(new Rental(clofficeAsset: clofficeAsset, expirationDate: DateUtils.addDays(new Date(), 2)))
            cloffice.addToClofficeAccounts(clofficeAccount)
            // The purchase names its account and asset by id strings, not by object references.
            cloffice.addToPurchases(new Purchase(clofficeAccountAccountId: 'A-1', clofficeAssetGuid: asset.mediaId))
            cloffice.save(failOnError: true, flush: true)
            println "purchase ${cloffice.purchases*.guid} and rental ${clofficeAccount.rentals*.guid} for ${clofficeAsset.clwebAsset}"
            println "sorted folders: ${ClofficeSortUtil.sortFolders(cloffice.clofficeCategories.toList(), 'explicitDisplayOrder', 'name')*.name}"

            def schedule = new Schedule(name: 'prime', account: account).save(failOnError: true)
            def recurrence = new Recurrence(name: 'movie night', schedule: schedule, asset: asset, frequency: RecurrenceFrequency.WEEKLY,
                    dayOfWeek: Weekday.FRIDAY, startDate: Date.parse('yyyy-MM-dd', '2026-01-01'), endDate: Date.parse('yyyy-MM-dd', '2026-01-31'),
                    startTime: Date.parse('HH:mm', '20:00'), scheduleItems: [] as Set)
            // Days 0 to 30 cover January 1 to 31. findAll drops days for which no item is
            // produced. In 2026 the Fridays are the 2nd, 9th, 16th, 23rd and 30th.
            def items = (0..30).collect { recurrence.getScheduleItemForDay(DateUtils.addDays(recurrence.startDate, it)) }.findAll()
            println "expanded schedule: ${items.collect { "${it.startDate.format('EEE yyyy-MM-dd HH:mm')}-${it.endDate.format('HH:mm')}" }}"

            def ruleset = new EntitlementRuleset(name: 'default', cloffice: cloffice)
            // The rule says: when provider equals HBO, set the required entitlements to premium.
            ruleset.entitlementRules << new EntitlementRule(name: 'hbo', ifRuleType: IfRuleType.FIELD, field: RuleField.PROVIDER, fieldValue: 'HBO',
                    thenRuleOperator: RuleOperator.SET, entitlementNames: 'premium')
            println "generated DRL:\n${ruleset.toDrl()}"
            ruleset.applyTo([clofficeAsset])
            println "rule result: ${clofficeAsset.name} requires ${clofficeAsset.requiredEntitlements*.name}"

            // February 2026 has 28 days, so a billing day of 31 falls past the end of that month.
            def period = BillingPluginUtil.getBillingPeriod(Date.parse('yyyy-MM-dd', '2026-02-27'), 31)
            println "billing period for 2026-02-27 starting on day 31: ${period.start.format('yyyy-MM-dd')} to ${period.end.format('yyyy-MM-dd')}"
        }
        datastore.close()
    }
}
