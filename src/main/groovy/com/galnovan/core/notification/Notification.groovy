/*
 * Holds one notification's delivery record: its subscription, channel, optional asset,
 * distribution history id, periodicity, and send and schedule dates. It also tracks retry state
 * and the event id and class name of the next scheduled trigger.
 */
package com.galnovan.core.notification

import com.galnovan.core.Periodicity
import com.galnovan.core.asset.Asset
import com.galnovan.core.edgeexchange.Channel
import com.galnovan.core.event.SchedulingEvent

@grails.gorm.annotation.Entity
class Notification {

    Long id
    NotificationSubscription notificationSubscription
    Channel channel
    Asset asset //Optional. Represents the asset in question.
    Long distributionHistoryId
    Periodicity periodicity
    Date sendDate
    Date scheduleDate //Optional. Represents an execution time of the next scheduled trigger.
    NotificationStatus status
    Long eventId //Optional. Represents SchedulingEvent ID for the next scheduled trigger.
    String eventClassName // Optional. Represents SchedulingEvent class name for the next scheduled trigger.
    Date lastSendAttempt
    /**
     * Starts at zero, so a new notification counts no attempts until one is recorded.
     */
    Integer numSendAttempts = 0
    String currentProcessor //Convenience value indicating which server is processing an item.

    static transients = ['schedulingEvent']

    // Kept as eventId and eventClassName; loaded from those two
    SchedulingEvent getSchedulingEvent() {
        return eventId && eventClassName ? Class.forName(eventClassName).get(eventId) : null
    }

    void setSchedulingEvent(SchedulingEvent schedulingEvent) {
        eventId = schedulingEvent?.id
        eventClassName = schedulingEvent?.getClass()?.name
    }

    /**
     * Only id, asset and channel appear, each through its own toString; a null asset renders as
     * "null".
     */
    String toString() {
        "Notification(id:${id}; asset:${asset}; channel:${channel})"
    }

}
