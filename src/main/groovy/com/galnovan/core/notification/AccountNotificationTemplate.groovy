/*
 * Holds one account's version of a notification template, with its own active flag, lead time,
 * sender, message templates and subscriptions.
 */
package com.galnovan.core.notification

import com.galnovan.core.account.Account

@grails.gorm.annotation.Entity
class AccountNotificationTemplate {
    static hasMany = [subscriptions: NotificationSubscription]


    Long id
    NotificationTemplate notificationTemplate
    Account account
    boolean active = true
    Integer leadTime
    String sender
    String titleTemplate
    String bodyTemplate
    String jmsTemplate
    /**
     * Starts as an empty set, so a new instance can add subscriptions without a null check.
     */
    Set<NotificationSubscription> subscriptions = new HashSet<NotificationSubscription>()

    // Active only when both this account template and its base template are active
    boolean isTemplateActive() {
        isActive() && getNotificationTemplate().isActive()
    }

    @Override
    String toString() {
        return "AccountNotificationTemplate(id:$id; account:$account; template:$notificationTemplate)"
    }
}
