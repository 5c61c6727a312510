/*
 * Checks how a Recurrence turns into ScheduleItems and judges them: expansion over a run of days,
 * validity after edits on either side, and copying an edit back. Further features cover edge local
 * time, schedule groups, and the id lists a scheduling event keeps. setup saves a schedule and a
 * weekly placeholder recurrence that each feature starts from, and DomainSpec rolls them back
 * afterwards. All dates come from the date helper in the JVM's default zone.
 */
package com.galnovan.core

import com.galnovan.core.account.Account
import com.galnovan.core.asset.Asset
import com.galnovan.core.edgeexchange.Channel
import com.galnovan.core.edgeexchange.EdgeExchange
import com.galnovan.core.event.SchedulingEvent
import com.galnovan.core.notification.Notification
import com.galnovan.core.notification.NotificationHistory
import com.galnovan.core.schedule.Recurrence
import com.galnovan.core.schedule.RecurrenceFrequency
import com.galnovan.core.schedule.Schedule
import com.galnovan.core.schedule.ScheduleGroup
import com.galnovan.core.schedule.ScheduleGroupScheduleRelationship
import com.galnovan.core.schedule.ScheduleItem
import com.galnovan.core.util.DateUtils
import com.galnovan.core.util.Weekday

class ScheduleSpec extends DomainSpec {

    /**
     * Parses in the JVM's default zone; the recurrence's startTime contributes only its time of
     * day, so the date part it is given has no effect on the items.
     */
    Date date(String s) { Date.parse('yyyy-MM-dd HH:mm', s) }

    Schedule schedule
    Recurrence recurrence

    def setup() {
        schedule = new Schedule(name: 'prime', account: new Account(name: 'acme').save(failOnError: true)).save(failOnError: true)
        // every Monday from 2026-03-02 to 2026-03-16 at 20:00, a 30 minute placeholder
        recurrence = new Recurrence(name: 'news', schedule: schedule, frequency: RecurrenceFrequency.WEEKLY, dayOfWeek: Weekday.MONDAY,
                startDate: date('2026-03-02 00:00'), endDate: date('2026-03-16 00:00'), startTime: date('1970-01-01 20:00'),
                placeholderLength: 30 * 60 * 1000, isPlaceholder: true).save(failOnError: true)
    }

    def "a weekly recurrence expands into items on its weekday inside its window"() {
        when:
        def days = (0..20).collect { DateUtils.addDays(date('2026-03-01 00:00'), it) }
        // Days that don't match give null, and findAll drops them.
        def items = days.collect { recurrence.getScheduleItemForDay(it) }.findAll()

        then: 'scheduleItems starts empty, so each matching day gets a new item'
        recurrence.scheduleItems == null || recurrence.scheduleItems.empty
        // Only the three Mondays survive, the last one falling on the end date itself, so the end
        // date is inclusive.
        items*.startDate == [date('2026-03-02 20:00'), date('2026-03-09 20:00'), date('2026-03-16 20:00')]
        // Each item ends placeholderLength after its start: 20:00 plus 30 minutes gives 20:30.
        items*.endDate == [date('2026-03-02 20:30'), date('2026-03-09 20:30'), date('2026-03-16 20:30')]
        items.every { it.placeholder && it.account == schedule.account && recurrence.isScheduleItemValid(it) }
        // The key is the schedule id, two dashes, then the start formatted as yyyyMMdd-HHmmss.
        items[0].key == "${schedule.id}--20260302-200000"

        when: 'an item is saved and then moved'
        items[1].save(failOnError: true, flush: true)
        items[1].startDate = date('2026-03-10 20:00')
        // Saving again after moving the start recomputes the key, as the reload below shows.
        items[1].save(failOnError: true, flush: true)
        datastore.currentSession.clear()

        then:
        ScheduleItem.get(items[1].id).key == "${schedule.id}--20260310-200000"
    }

    def "a schedule item stops being valid when the recurrence or the item changes"() {
        given:
        recurrence.scheduleItems = [] as Set
        def item = recurrence.createFirstScheduleItem()

        expect:
        recurrence.isScheduleItemValid(item)

        when:
        item.placeholder = false

        then:
        !recurrence.isScheduleItemValid(item)

        when:
        recurrence.updateScheduleItem(item)
        // Only the recurrence changes here, yet the item it produced earlier stops being valid.
        recurrence.placeholderLength = 60 * 60 * 1000

        then:
        !recurrence.isScheduleItemValid(item)

        when:
        recurrence.updateScheduleItem(item)
        item.name = 'other'

        then:
        !recurrence.isScheduleItemValid(item)
        // An item for a Tuesday can never be valid for a recurrence that matches only Mondays.
        !recurrence.isScheduleItemValid(recurrence.createScheduleItem(date('2026-03-03 00:00')))
    }

    def "an edited recurrence reports its changes and is copied over"() {
        given:
        def edit = new Recurrence()
        // copyFrom takes all compared fields over, so edit starts equal to the recurrence, as the
        // next check confirms.
        edit.copyFrom(recurrence)
        edit.startDate = date('2026-03-09 10:00')
        edit.frequency = RecurrenceFrequency.DAILY

        expect:
        !recurrence.hasChanged(new Recurrence().tap { copyFrom(recurrence) })
        recurrence.hasChanged(edit)
        // Reading startDate back gives midnight: the time of day set above is not kept.
        edit.startDate == date('2026-03-09 00:00')
        // A moved start together with a new frequency calls for dropping the existing items.
        recurrence.shouldDeleteScheduleItems(edit)

        when:
        recurrence.copyFrom(edit)

        then:
        recurrence.frequency == RecurrenceFrequency.DAILY
        // After the DAILY frequency is copied back, a Tuesday now matches.
        recurrence.doesDateMatchFrequency(date('2026-03-10 00:00'))
    }

    def "edge local time and schedule groups"() {
        given:
        def edge = new EdgeExchange(name: 'east', timeZoneId: 'America/New_York').save(failOnError: true)
        def channel = new Channel(name: 'one', edgeExchange: edge, schedule: schedule, account: schedule.account)
        schedule.addToChannels(channel).save(failOnError: true, flush: true)
        // 20:00 in the default zone; the assertions expect 21:00 at the edge and 19:00 from
        // getStartDateInDefaultTimezone.
        def central = date('2026-03-02 20:00')

        expect:
        schedule.getEdgeLocalTime(central) == date('2026-03-02 21:00')
        edge.getEdgeLocalTime(central) == date('2026-03-02 21:00')
        new ScheduleItem(startDate: central).getStartDateInDefaultTimezone(channel) == date('2026-03-02 19:00')
        !schedule.inScheduleGroup()

        when:
        def group = new ScheduleGroup(name: 'g', account: schedule.account).save(failOnError: true)
        // Membership comes only from this relationship row; before it, inScheduleGroup is false.
        new ScheduleGroupScheduleRelationship(schedule: schedule, scheduleGroup: group).save(failOnError: true, flush: true)

        then:
        schedule.inScheduleGroup()
        schedule.scheduleGroups == [group]
    }

    def "scheduling events keep id lists and notifications point at a saved event"() {
        given:
        def event = new SchedulingEvent(scheduleId: schedule.id)
        event.setScheduleItemIds([3L, 5L] as ArrayList)
        // The comma list is split and trimmed, and the non-numeric x is dropped, leaving 7 and 9.
        event.setAssetIds('7, x ,9')
        event.save(failOnError: true, flush: true)
        def notification = new Notification(sendDate: new Date())

        when:
        notification.schedulingEvent = event
        notification.save(failOnError: true, flush: true)
        datastore.currentSession.clear()
        def found = Notification.get(notification.id)

        then:
        found.eventClassName == SchedulingEvent.name
        found.schedulingEvent.scheduleItemIdList == [3L, 5L]
        found.schedulingEvent.assetIdList == [7L, 9L]
        // A list that was never set reads back as empty, not null.
        found.schedulingEvent.recurrenceIdList == []
        new Notification().schedulingEvent == null
        // Saving fills in hash, so a non-empty value proves the save ran its hook.
        new NotificationHistory(assetId: 1, assetTitle: 't', userId: 2).save(failOnError: true, flush: true).hash
    }
}
