package com.galnovan.core.util

/**
 * A day of the week with its java.util.Calendar DAY_OF_WEEK number.
 */
enum Weekday {
    SUNDAY(Calendar.SUNDAY),
    MONDAY(Calendar.MONDAY),
    TUESDAY(Calendar.TUESDAY),
    WEDNESDAY(Calendar.WEDNESDAY),
    THURSDAY(Calendar.THURSDAY),
    FRIDAY(Calendar.FRIDAY),
    SATURDAY(Calendar.SATURDAY)

    final int calendarDay

    Weekday(int calendarDay) {
        this.calendarDay = calendarDay
    }
}
