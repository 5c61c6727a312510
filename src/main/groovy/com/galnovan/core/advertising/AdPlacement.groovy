/*
 * Holds an ad placement linking an account to a distribution, with its state, a comment, and its
 * state-change and close dates.
 */
package com.galnovan.core.advertising

import com.galnovan.core.account.Account
import com.galnovan.core.asset.Asset
import com.galnovan.core.distribution.Distribution
import com.galnovan.core.edgeexchange.Channel

@grails.gorm.annotation.Entity
class AdPlacement {

	Long id
	Account account
	Distribution distribution
	AdPlacementState state
	String comment
	Date dateStateChanged
	Date closeDate

	String toString() {
		// Reads asset and channel through distribution, so toString throws when distribution is
		// null.
		Asset asset = distribution.getAsset()
		Channel channel = distribution.getChannel()
		"AdPlacement(id:" + id + "; asset:" + asset + "; channel:" + channel + ")"
	}
}
