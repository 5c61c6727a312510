/*
 * Commons Lang date helpers plus the day, month and time zone helpers the domain classes use.
 * Dates without an explicit zone are taken in the platform's default (central) time zone.
 */
package com.galnovan.core.util

class DateUtils extends org.apache.commons.lang3.time.DateUtils {
    static final String DEFAULT_TIME_ZONE_ID = 'America/Chicago'
    static final long MILLIS_IN_HOUR = MILLIS_PER_HOUR

    static Date getDayStart(Date date) {
        truncate(date, Calendar.DATE)
    }

    // Calendar.MONTH, zero based, as BillingPluginUtil.getSanitizedDate expects
    static int getMonth(Date date) {
        toCalendar(date).get(Calendar.MONTH)
    }

    static int getYear(Date date) {
        toCalendar(date).get(Calendar.YEAR)
    }

    // The day of the second date at the time of day of the first
    static Date setTime(Date time, Date day) {
        new Date(getDayStart(day).time + getFragmentInMilliseconds(time, Calendar.DATE))
    }

    // Hours to add to a default zone time to get the same moment's local time in the given zone
    static int getTimeZoneOffsetInHours(String timeZoneId) {
        long now = System.currentTimeMillis()
        int offset = TimeZone.getTimeZone(timeZoneId).getOffset(now) - TimeZone.getTimeZone(DEFAULT_TIME_ZONE_ID).getOffset(now)
        offset / MILLIS_IN_HOUR
    }

    // A local time in the given zone as the default zone's time
    static Date getDateInDefaultTimezone(Date date, String timeZoneId) {
        date ? addHours(date, -1 * getTimeZoneOffsetInHours(timeZoneId)) : date
    }
}
