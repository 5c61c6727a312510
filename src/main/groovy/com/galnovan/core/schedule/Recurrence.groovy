/*
 * Recurrence describes a slot that repeats daily or weekly and turns it into ScheduleItem objects
 * for single days. doesDateMatchFrequency decides whether a day falls inside the date window and
 * the pattern. createScheduleItem and getScheduleItemForDay then build or reuse that day's item,
 * deriving its end from the asset runtime or the placeholder length. isScheduleItemValid and
 * updateScheduleItem check existing items against the current settings and realign them.
 * hasChanged, shouldDeleteScheduleItems and copyFrom compare an edited Recurrence with this one
 * and apply it through fieldsToCopy.
 */
package com.galnovan.core.schedule

import com.galnovan.core.asset.Asset
import com.galnovan.core.util.DateUtils
import com.galnovan.core.util.Weekday
import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

@grails.gorm.annotation.Entity
@groovy.util.logging.Commons
class Recurrence {
    static hasMany = [scheduleItems: ScheduleItem]
    static transients = ['fieldsToCopy', 'logger']

    /**
     * hasChanged compares these properties and copyFrom copies them, so a property added here
     * takes part in both; id and scheduleItems are left out.
     */
    List fieldsToCopy = ["name", "startDate", "endDate", "startTime", "asset", "frequency", "dayOfWeek", "state", "placeholderLength", "isPlaceholder", "schedule"]

    Long id
    String name
    Date startDate
    Date endDate
    Date startTime
    Asset asset
    RecurrenceFrequency frequency
    Weekday dayOfWeek
    Set<ScheduleItem> scheduleItems
    RecurrenceState state
    Integer placeholderLength
    Boolean isPlaceholder
    Schedule schedule

    Log logger = LogFactory.getLog(Recurrence)

    ScheduleItem createFirstScheduleItem() {
        createScheduleItem(startDate)
    }

    ScheduleItem createScheduleItem(Date date) {
        def scheduleItem = new ScheduleItem()
        scheduleItem.startDate = DateUtils.setTime(startTime, date)
        scheduleItem.lastModifiedDate = new Date()
        // The end is computed from the start set just above, so that order matters. For example,
        // an asset runtime of 1800 seconds gives 1,800,000 ms.
        scheduleItem.endDate = DateUtils.addMilliseconds(scheduleItem.startDate, durationInMilli)
        if (asset) {
            scheduleItem.assets = [asset]
        }
        scheduleItem.setPlaceholder(isPlaceholder)
        scheduleItem.setPlaceholderLength(placeholderLength)
        scheduleItem.setRecurrence(this)
        scheduleItem.setSchedule(schedule)
        // schedule must be set before calling, because its account is read without a null check.
        scheduleItem.setAccount(schedule.account)
        scheduleItem.name = name
        scheduleItem.key = scheduleItem.generateKey()
        scheduleItem
    }

    Integer getStartTimeInMilli() {
        if (!startTime) return null
        DateUtils.getFragmentInMilliseconds(startTime, Calendar.DATE)
    }

    Integer getDurationInMilli() {
        // Asset runtime is in seconds; placeholderLength is already in milliseconds, which is why
        // toString divides it by 60000 to get minutes.
        asset ? (asset.getRuntime() * 1000) : placeholderLength
    }

    /**
     * The asset is not checked here; doesAssetMatch covers that separately.
     */
    boolean isScheduleItemValid(ScheduleItem scheduleItem) {
        if (!doesDateMatchFrequency(scheduleItem.startDate)) return false
        if (DateUtils.getFragmentInMilliseconds(scheduleItem.startDate, Calendar.DATE) != startTimeInMilli) return false
        Long siDurationInMilli = scheduleItem.endDate.time - scheduleItem.startDate.time
        if (siDurationInMilli != durationInMilli) return false

        if (scheduleItem.placeholder != isPlaceholder || scheduleItem.placeholderLength != placeholderLength || scheduleItem.name != name) return false
        true
    }

    ScheduleItem getScheduleItemForDay(Date date) {
        // scheduleItems must be initialised, and the first item on the same calendar day wins.
        def si = scheduleItems.find {
            DateUtils.isSameDay(it.startDate, date)
        }
        if (si) return si

        // The new item is not added to scheduleItems, so a repeated call for the same unmatched
        // day builds a fresh object each time.
        if (doesDateMatchFrequency(date)) return createScheduleItem(date)
        null
    }

    boolean doesDateMatchFrequency(Date date) {
        // Truncating every date to the start of its day makes both the startDate and endDate days
        // count as inside the window, whatever their time of day.
        date = DateUtils.getDayStart(date)
        if (date.before(DateUtils.getDayStart(startDate))) return false
        if (endDate && date.after(DateUtils.getDayStart(endDate))) return false

        Calendar dateCal = Calendar.instance
        dateCal.time = date

        switch (frequency) {
            case RecurrenceFrequency.DAILY:
                return true
            case RecurrenceFrequency.WEEKLY:
                // If dayOfWeek is null, every weekly date fails to match.
                return (dayOfWeek?.calendarDay == dateCal.get(Calendar.DAY_OF_WEEK))
            default:
                return false
        }
    }

    boolean doesAssetMatch(ScheduleItem scheduleItem) {
        // neither side has an asset
        if (!asset && !scheduleItem.assets) return true
        // This passes even when the item also carries other assets besides this one.
        if (asset && scheduleItem.assets?.contains(asset)) return true

        return false
    }

    void updateScheduleItem(ScheduleItem scheduleItem) {
        scheduleItem.placeholder = isPlaceholder
        scheduleItem.placeholderLength = placeholderLength

        scheduleItem.startDate = DateUtils.setTime(startTime, scheduleItem.startDate)
        // When the item has assets, the first asset's runtime sets the length instead of the
        // recurrence's duration.
        scheduleItem.endDate = DateUtils.addMilliseconds(scheduleItem.startDate, scheduleItem.assets ? (scheduleItem.assets.get(0).runtime * 1000) : durationInMilli)
        scheduleItem.name = name
    }

    boolean hasChanged(Recurrence recurrence) {
        // This changes the argument itself, truncating its dates to day start so that time-of-day
        // differences alone are not reported. The truncated dates are what a later copyFrom will
        // copy.
        recurrence.startDate = recurrence.startDate ? DateUtils.getDayStart(recurrence.startDate) : recurrence.startDate
        recurrence.endDate = recurrence.endDate ? DateUtils.getDayStart(recurrence.endDate) : recurrence.endDate

        def changedFields = fieldsToCopy.findAll {
            this[it] != recurrence[it]
        }

        if (changedFields) {
            log.info("hasChanged - changed fields ${changedFields}")
        }

        changedFields.size() > 0
    }

    boolean shouldDeleteScheduleItems(Recurrence newRecurrence) {
        // True when an edit moves the start later, adds an end where there was none, moves the end
        // earlier, switches from daily to weekly, or changes the weekday.
        newRecurrence.startDate > startDate ||
                (endDate == null && newRecurrence.endDate != null) ||
                (newRecurrence.endDate != null && newRecurrence.endDate < endDate) ||
                (frequency == RecurrenceFrequency.DAILY && newRecurrence.frequency == RecurrenceFrequency.WEEKLY) ||
                (dayOfWeek != newRecurrence.dayOfWeek)
    }

    void copyFrom(Recurrence recurrence) {
        fieldsToCopy.each {
            this[it] = recurrence[it]
        }
    }

    /**
     * For example, a placeholderLength of 1,800,000 is shown as 30 minutes.
     */
    String toString() {
        "Recurrence (id: ${id}, name: ${name}, startDate ${startDate}, endDate ${endDate}, startTime ${startTime ? startTime.timeString : ""}, placeholderLength ${placeholderLength ? (placeholderLength / (60 * 1000)) : "0"} minutes, isPlaceholder ${isPlaceholder}, asset ${asset?.id}, state: ${state}, frequency: ${frequency}, frequencyDay: ${dayOfWeek})"
    }
}
