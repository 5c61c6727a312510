/*
 * Links an advertising account to a channel, with an integer close lead time; toString shows only
 * the id, account and channel.
 */
package com.galnovan.core.advertising

import com.galnovan.core.account.Account
import com.galnovan.core.edgeexchange.Channel

@grails.gorm.annotation.Entity
class ChannelAdPlacement {

	Long id
	Account advertisingAccount
	Channel channel
	int closeLeadTime

	String toString() {
		"ChannelAdPlacement(id:" + id + "; account:" + advertisingAccount + "; channel:" + channel + ")"
	}
}
