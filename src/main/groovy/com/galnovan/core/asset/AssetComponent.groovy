/*
 * Holds one component record linked to an Asset, with member-asset and overlay details stored as
 * flat fields; channel, state and type start as null.
 */
package com.galnovan.core.asset

import com.galnovan.core.edgeexchange.Channel

@grails.gorm.annotation.Entity
class AssetComponent {

    Long id
    Asset asset
    Long memberAssetId
    String memberAssetTitle
    Boolean memberAssetIsOriginal
    Boolean memberAssetIsAdvertisement
    Long overlayId
    String overlayName
    String overlayFirstLine
    String overlayFirstLineColor
    String overlaySecondLine
    String overlaySecondLineColor
    Channel channel = null
    AssetComponentState state = null
    AssetComponentType type = null

    /**
     * Shows only id and asset, so member and overlay fields never appear here.
     */
    String toString() {
        "AssetComponent(id:$id; asset:$asset)"
    }
}
