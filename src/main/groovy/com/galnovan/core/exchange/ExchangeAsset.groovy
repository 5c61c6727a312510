/*
 * Holds one asset offered through a syndication, with its categories, state, purchased assets and
 * an optional availability window.
 */
package com.galnovan.core.exchange

import com.galnovan.core.asset.Asset

@grails.gorm.annotation.Entity
class ExchangeAsset {
    static hasMany = [exchangeCategories: ExchangeCategory, purchasedAssets: Asset]
    static mappedBy = [exchangeCategories: 'none', purchasedAssets: 'parentExchangeAsset']


    Long id
    Asset asset
    Syndication syndication
    Set<ExchangeCategory> exchangeCategories
    Date startDate
    Date endDate
    ExchangeState state
    Set<Asset> purchasedAssets = new HashSet<>()

    @Override
    String toString() {
        return "ExchangeAsset(id:${this.id}; asset:${this.asset})"
    }

    /**
     * The start is inclusive and the end exclusive, both compared with a new Date on each call; a
     * null bound leaves that side open, so with only endDate set to tomorrow this returns true.
     */
    boolean isInWindow() {
        def now = new Date()
        if (startDate == null && endDate == null) {
            return true
        } else if (startDate != null && endDate != null) {
            return startDate.compareTo(now) <= 0 && endDate.compareTo(now) > 0
        } else if (endDate != null) {
            return endDate.compareTo(now) > 0
        } else if (startDate != null) {
            return startDate.compareTo(now) <= 0
        } else {
            return false
        }
    }
}
