/*
 * Plain data holder linking an account to exchange categories, ingest sources, assets, a state and
 * a last-processed time.
 */
package com.galnovan.core.exchange

import com.galnovan.core.account.Account
import com.galnovan.core.ingest.IngestSource

@grails.gorm.annotation.Entity
class Syndication {
    static hasMany = [exchangeCategories: ExchangeCategory, ingestSources: IngestSource, exchangeAssets: ExchangeAsset]
    static mappedBy = [exchangeCategories: 'none', ingestSources: 'none', exchangeAssets: 'syndication']


    Long id
    String name
    String description
    Account account
    Set<ExchangeCategory> exchangeCategories
    Set<IngestSource> ingestSources = new HashSet()
    Integer defaultWindowLength
    ExchangeState state
    Date lastProcessed
    Set<ExchangeAsset> exchangeAssets = new HashSet()

    String toString() {
        // Renders as name(id:…; account:…), using the account's own string form.
        return "${this.name}(id:${id}; account:${account})"
    }
}
