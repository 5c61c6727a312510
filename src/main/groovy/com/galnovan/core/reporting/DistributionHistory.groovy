/*
 * Holds one record of an asset's distribution: the account and asset, ADI identifiers and XML,
 * version numbers, start and end dates, rating, component assets, content tiers and state. Its
 * toString prints only the id, distribution id, asset and channel id.
 */
package com.galnovan.core.reporting

import com.galnovan.core.account.Account
import com.galnovan.core.asset.Asset
import com.galnovan.core.asset.ProviderContentTier
import com.galnovan.core.asset.Rating
import com.galnovan.core.distribution.DistributionState

@grails.gorm.annotation.Entity
class DistributionHistory {
    static hasMany = [assetComponents: Asset, providerContentTiers: ProviderContentTier]
    static mappedBy = [assetComponents: 'none']

    Long id
    Account account

    Asset asset
    Long channelId
    Long distributionId
    String title
    String adiProviderId
    String adiAssetId
    String adiTitleAssetId

    String assetGuid
    Integer versionMajor
    Integer versionMinor

    Date startDate
    Date endDate
    String provider
    String product
    Date exportDate
    String adixml

    Rating rating

    List<Asset> assetComponents
    Date deleteDate
    DistributionHistoryReason reason
    Integer runtime
    String packageName
    String billingId
    String adiPackageAssetId
    String adiPackageAssetName
    String adiMovieFilename

    /**
     * Starts as an empty set, so tiers can be added to a new record without a null check.
     */
    Set<ProviderContentTier> providerContentTiers = new HashSet<ProviderContentTier>()

    DistributionHistoryState state
    DistributionState status
    Date dateCreated
    Date lastUpdated

    /**
     * A null field prints as null, and the asset prints through its own toString.
     */
    @Override
    String toString() {
        "DistributionHistory(id:" + id + "; distributionId:" + distributionId + "; asset:" + asset + "; channelId:" + channelId + ")"
    }
}
