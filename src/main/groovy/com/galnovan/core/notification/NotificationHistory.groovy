/*
 * Holds one notification record with its recipient, asset, channel, destination, timing and
 * message text, and fills in a hash from the asset and user just before the record is inserted.
 */
package com.galnovan.core.notification

import com.galnovan.core.GalnovanConstants
import com.galnovan.core.account.Account
import com.galnovan.core.util.HashUtil

@grails.gorm.annotation.Entity
class NotificationHistory {

    Long id
    Account account
    NotificationType type
    Long notificationSubscriptionId
    Long userId
    String username
    Long assetId
    Long assetOwnerId
    String assetTitle
    Long channelId
    String channelName
    Long distributionHistoryId
    DestinationType destinationType
    String destinationParameters
    Date sentDate
    Date scheduleDate
    String title
    String body
    String jmsParams
    String hash
    Long eventId
    String eventClassName
    /**
     * Each new record starts with the shared default sender address unless one is assigned.
     */
    String fromAddress = GalnovanConstants.DEFAULT_EMAIL_FROM

    def beforeInsert = {
        if (!hash) {
            hash = HashUtil.calculateHash(assetId, assetTitle, userId)
        }
    }

    String toString() {
        return "NotificationHistory(id:$id; assetId:$assetId; channelId:$channelId)"
    }
}
