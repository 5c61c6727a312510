/*
 * Keeps a record of a finished session by storing each related entity as a plain id plus a
 * readable name or identifier, not as a live reference. Each getter turns a stored id back into an
 * entity with a findById lookup when the caller asks for it. A getter returns null when its id is
 * unset, and the lookup can also come back empty once the referenced row is gone, while the stored
 * name is still there.
 */
package com.galnovan.core.cloffice

import com.galnovan.core.account.Account
import com.galnovan.core.asset.Content
import com.galnovan.core.cloffice.linear.ChannelMapEntry
import com.galnovan.core.cloffice.videoserver.ContentStore
import com.galnovan.core.cloffice.videoserver.VideoServer
import com.galnovan.core.event.EventOperation

/**
 * Captures the properties of a specific Session instance for reference after the session has ended.
 */
@grails.gorm.annotation.Entity
class SessionHistory {
	
	Long id

	/**
	 * Name of this session history object. 
	 */
	String name

	/**
	 * Date time when the corresponding <code>Session</code> instance was created.
	 */
	Date createDate

	/**
	 * Date time when the corresponding <code>Session</code> instance was last active.
	 */
	Date lastAccessDate

	/**
	 * State of the corresponding <code>Session</code> when it was deleted.
	 */
	SessionState state

	/**
	 * Bandwidth of the corresponding <code>Session</code> when it was deleted.
	 */
	Long bandwidth

	/**
	 * Each id is paired with a copied label, so the history can still say which record was
	 * involved after a lookup by id finds nothing.
	 */
	Long clwebAccountId
	String clwebAccountName

	Long clofficeId
	String clofficeName

	Long deviceId
	String deviceDeviceId

	Long contentStoreId
	String contentStoreName

	Long videoServerId
	String videoServerName

	Long clofficeContentId
	String clofficeContentName

	Long channelMapEntryId
	String channelMapEntryGuid


	Account getClwebAccount() {
		// Groovy truth treats both null and 0 as absent, so either one returns null without
		// running a query.
		if (!clwebAccountId) {
			return null
		}
		Account.findById(clwebAccountId)
	}


	Cloffice getCloffice() {
		if (!clofficeId) {
			return null
		}
		Cloffice.findById(clofficeId)
	}


	Device getDevice() {
		if (!deviceId) {
			return null
		}
		Device.findById(deviceId)
	}


	ContentStore getContentStore() {
		if (!contentStoreId) {
			return null
		}
		ContentStore.findById(contentStoreId)	
	}


	VideoServer getVideoServer() {
		if (!videoServerId) {
			return null
		}
		VideoServer.findById(videoServerId)	
	}


	ClofficeContent getClofficeContent() {
		if (!clofficeContentId) {
			return null
		}
		ClofficeContent.findById(clofficeContentId)
	}


	ChannelMapEntry getChannelMapEntry() {
		if (!channelMapEntryId) {
			return null
		}
		ChannelMapEntry.findById(channelMapEntryId)
	}


	Content getClwebContent() {
		// Goes through the stored cloffice content id rather than keeping its own id, so it
		// returns null whenever that lookup is null.
		ClofficeContent clofficeContent = getClofficeContent()
		if (!clofficeContent) {
			return null
		}
		clofficeContent.clwebContent	
	}

	/**
	 * This variable provides the final event for each session. 
	 */
	EventOperation teardownReason

	/**
	 * Uses only stored fields, so printing a history never triggers a lookup.
	 */
	String toString() {
		return "SessionHistory(id:${id}; name:${name})"
	}

}
