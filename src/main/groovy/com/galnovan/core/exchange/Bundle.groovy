/*
 * Holds a bundle's descriptive fields, ratings, item limit, state, owning account, and its
 * category, criteria and subscription sets, with no behaviour beyond a name-and-id string form.
 */
package com.galnovan.core.exchange

import com.galnovan.core.account.Account
import com.galnovan.core.asset.Rating

@grails.gorm.annotation.Entity
class Bundle {
    static hasMany = [exchangeCategories: ExchangeCategory, criteriaSyndications: Syndication, criteriaExchangeCategories: ExchangeCategory, criteriaExchangeAssets: ExchangeAsset]
    static mappedBy = [exchangeCategories: 'none', criteriaSyndications: 'none', criteriaExchangeCategories: 'none', criteriaExchangeAssets: 'none']
    static transients = ['subscriptions'] // Subscription.bundle holds this side
    static mapping = {
        exchangeCategories joinTable: [name: 'bundle_exchange_categories', key: 'bundle_id', column: 'exchange_category_id']
        criteriaExchangeCategories joinTable: [name: 'bundle_criteria_exchange_categories', key: 'bundle_id', column: 'exchange_category_id']
    }


    Long id

    String name
    String description
    String providerName
    Rating tvRating
    Rating mpaaRating
    Integer maxItems
    ExchangeState state

    /**
     * Each set starts empty rather than null, so callers can add to it without a null check.
     */
    Set<ExchangeCategory> exchangeCategories = new HashSet<ExchangeCategory>()

    // Criteria
    Set<Syndication> criteriaSyndications = new HashSet<Syndication>()

    Set<ExchangeCategory> criteriaExchangeCategories = new HashSet<ExchangeCategory>()

    Set<ExchangeAsset> criteriaExchangeAssets = new HashSet<ExchangeAsset>()

    Set<Subscription> subscriptions = new HashSet<Subscription>()
    String iconUrl

    Account account

    /**
     * Renders the name, then the id in parentheses, e.g. a bundle named News with id 7 prints
     * News(7).
     */
    @Override
    String toString() {
        "$name($id)"
    }
}
