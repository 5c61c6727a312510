/*
 * A scheduling record that ties an account and its channels to ordered schedule items, plus gap,
 * pre-roll and post-roll assets. Channel time zones give an hour offset from the default zone,
 * which shifts a given or current time to edge-local time. Failover and simulcast are decided from
 * the first channel's linked channel and the channel count. Schedule group membership is read
 * through relationship records queried by this schedule.
 */
package com.galnovan.core.schedule

import com.galnovan.core.account.Account
import com.galnovan.core.asset.Asset
import com.galnovan.core.edgeexchange.Channel
import com.galnovan.core.util.DateUtils

@grails.gorm.annotation.Entity
class Schedule {
    static hasMany = [scheduleItems: ScheduleItem, channels: Channel, recurrences: Recurrence]


    Long id
    String name
    Date createDate
    String operation
    ScheduleType scheduleType
    ScheduleEditorType scheduleEditorType
    GapBehavior gapBehavior
    Asset gapAsset
    String gapTemplate
    Account account
    List<ScheduleItem> scheduleItems = []
    Set<Channel> channels = new HashSet<Channel>()
    ScheduleState state = ScheduleState.OK
    Integer autoExpireInDays
    Asset preRollAsset
    Asset postRollAsset
    Set<Recurrence> recurrences
    Date lastCopied
    String currentProcessor

    /**
     * Whichever channel the set's iteration yields first is returned, so with several channels the
     * choice follows set order; null when there are none.
     */
    Channel getChannel() {
        if (channels != null && channels.size() > 0) {
            Iterator<Channel> i = channels.iterator()
            if (i.hasNext()) {
                return i.next()
            }
        }
        return null
    }

    @Override
    String toString() {
        return "$name(id:$id; account:$account)"
    }

    int getTimeZoneOffset() {
        if (channels == null || channels.size() == 0) {
            return 0
        }

        Integer offset = Integer.MIN_VALUE
        TimeZone defaultTimeZone = TimeZone.getTimeZone(DateUtils.DEFAULT_TIME_ZONE_ID)
        Long now = System.currentTimeMillis()
        Channel channel = null

        // Channels with an edge exchange keep the largest offset seen, while a channel without one
        // assigns its account's default zone offset outright.
        for (c in channels) {
            if (c.getEdgeExchange() != null) {
                Integer channelOffset = (c.getEdgeExchange().getTimeZone().getOffset(now) - defaultTimeZone.getOffset(now))
                if (channelOffset > offset) {
                    offset = channelOffset
                }
            } else { // when there isn't an edge exchange for a given channel, just use the default account time zone
                offset = (c.getAccount().getDefaultTimeZone().getOffset(now) - defaultTimeZone.getOffset(now)) as Integer
            }
        }

        // The sentinel means no channel set an offset; otherwise milliseconds become hours, e.g.
        // 3,600,000 ms gives 1.
        return offset == Integer.MIN_VALUE ? 0 : offset / DateUtils.MILLIS_IN_HOUR
    }

    Date getEdgeLocalTime(Date centralTime) {
        DateUtils.addHours(centralTime, getTimeZoneOffset())
    }

    boolean isFailover() {
        return getChannel()?.linkedChannel
    }

    boolean isSimulcast() {
        // True only with more than one channel and no linked channel on the first.
        return channels && channels.size() > 1 && !getChannel().linkedChannel
    }

    Collection<ScheduleGroup> getScheduleGroups() {
        def relationships = ScheduleGroupScheduleRelationship.findAllBySchedule(this)
        def scheduleGroups = relationships?.collect {it.scheduleGroup}
        // A null or empty lookup becomes an empty list, so callers never receive null.
        if (!scheduleGroups) scheduleGroups = []
        scheduleGroups
    }

    Integer getScheduleGroupCount() {
        def scheduleGroupCount = ScheduleGroupScheduleRelationship.countBySchedule(this)
        if (!scheduleGroupCount) {
            scheduleGroupCount = 0
        }
        scheduleGroupCount
    }

    boolean inScheduleGroup() {
        getScheduleGroupCount() > 0
    }

    Date getEdgeLocalTime()
    {
        // Uses the current instant as the central time.
        getEdgeLocalTime(new Date())
    }
}
