/*
 * Records one rental linking an account, asset and channel map entry, and reports whether its
 * expiration time has passed.
 */
package com.galnovan.core.cloffice

import com.galnovan.core.cloffice.linear.ChannelMapEntry

@grails.gorm.annotation.Entity
class Rental {

	Long id

	Date lastRefreshDate
	Date createDate
	Date expirationDate
	String guid
	Integer bookmarkSecs

	ClofficeAccount clofficeAccount
	ClofficeAsset clofficeAsset
	ChannelMapEntry channelMapEntry
	String currentProcessor

	// Gives the rental a random guid before it is first saved, unless one is already set
	def beforeInsert = {
		if (!guid) {
			guid = UUID.randomUUID()
		}
	}

	boolean isExpired() {
		// A rental with no expiration date never counts as expired.
		expirationDate && expirationDate.before(new Date())
	}

	@Override
	String toString() {
		"Rental(id:$id; guid:$guid)"
	}
}
