/*
 * Ties a notification delivery setup (owner, account, asset, destination and template) to its
 * notifications and recipient users, and sorts subscriptions by whether anyone besides the owner
 * receives them.
 */
package com.galnovan.core.notification

import com.galnovan.core.account.Account
import com.galnovan.core.account.User
import com.galnovan.core.asset.Asset

@grails.gorm.annotation.Entity
public class NotificationSubscription {
    static hasMany = [notifications: Notification, users: User]
    static mappedBy = [users: 'none']

    
    Long id
    User owner
    Account account
    Asset asset
    DestinationType destinationType
    String destinationParameters
    AccountNotificationTemplate accountNotificationTemplate
    Set<Notification> notifications = new HashSet<Notification>()
    Set<User> users = new HashSet<User>() 
    
    /**
     * True only when the single recipient is the owner; null, empty or larger sets give false.
     */
    public boolean isOwnerOnlySubscription() {
        if (users != null && users.size() == 1) {
            return users.contains(owner)
        }
        return false
    }
    
    /**
     * Null or empty gives false, one user gives true unless that user is the owner, and two or
     * more gives true even if the owner is among them.
     */
    public boolean isOtherUserSubscription() {
        if (users == null || users.size() == 0) {
            return false
        }
        if (users.size() == 1) {
            return !users.contains(owner)
        }
        return true
    }
    
    public String toString() {
        return "NotificationSubscription(id:" + id + "; owner:" + owner + "; account: " + account + "; users: " + users + ")"
    }
    
}
