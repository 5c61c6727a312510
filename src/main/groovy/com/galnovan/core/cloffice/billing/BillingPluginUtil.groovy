/*
 * Computes billing periods as maps with start and end dates, given the day of month on which each
 * period starts. getBillingPeriod finds the period that holds a date, and the current, previous
 * and next variants step one day outside the current period and reuse it. Every boundary comes
 * from getSanitizedDate, which clamps the start day to shorter months and truncates to the start
 * of the day.
 */
package com.galnovan.core.cloffice.billing

import com.galnovan.core.util.DateUtils

class BillingPluginUtil {
    static Map getCurrentBillingPeriod(int periodStartDay) {
        getBillingPeriod(new Date(), periodStartDay)
    }

    static Map getPreviousBillingPeriod(int periodStartDay) {
        def currentBillingPeriod = getCurrentBillingPeriod(periodStartDay)
        // The day before the current period's start always lies in the previous period.
        Date previousBillingPeriodDate = DateUtils.addDays(currentBillingPeriod.start, -1)
        getBillingPeriod(previousBillingPeriodDate, periodStartDay)
    }

    static Map getNextBillingPeriod(int periodStartDay) {
        def currentBillingPeriod = getCurrentBillingPeriod(periodStartDay)
        Date nextBillingPeriodDate = DateUtils.addDays(currentBillingPeriod.end, 1)
        getBillingPeriod(nextBillingPeriodDate, periodStartDay)
    }

    /**
     * If the date falls before this month's start day, the period began last month; otherwise it
     * runs to the day before next month's start. For example, start day 15 and March 10 gives
     * February 15 to March 14.
     */
    static Map getBillingPeriod(Date date, int periodStartDay) {
        Date dateInPeriod = DateUtils.getDayStart(date)
        def billingStart = getSanitizedDate(DateUtils.getMonth(dateInPeriod), DateUtils.getYear(dateInPeriod), periodStartDay)

        if (dateInPeriod < billingStart)
        {
            def previousMonthInPeriod = DateUtils.addMonths(dateInPeriod, -1)
            def previousBillingStart = getSanitizedDate(DateUtils.getMonth(previousMonthInPeriod), DateUtils.getYear(previousMonthInPeriod), periodStartDay)

            [start: previousBillingStart, end: DateUtils.addDays(billingStart, -1)]
        }
        else
        {
            def nextMonthInPeriod = DateUtils.addMonths(dateInPeriod, 1)
            def nextBillingStart = getSanitizedDate(DateUtils.getMonth(nextMonthInPeriod), DateUtils.getYear(nextMonthInPeriod), periodStartDay)

            [start: billingStart, end: DateUtils.addDays(nextBillingStart, -1)]
        }
    }

    /**
     * Month and year come from the system clock at call time.
     */
    static Date getCurrentMonthSanitizedDate(int dayOfMonth) {
        Calendar cal = Calendar.instance
        getSanitizedDate(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), dayOfMonth)
    }

    static Date getPreviousMonthSanitizedDate(int dayOfMonth) {
        Calendar cal = Calendar.instance
        cal.add(Calendar.MONTH, -1)

        getSanitizedDate(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), dayOfMonth)
    }

    static Date getNextMonthSanitizedDate(int dayOfMonth) {
        Calendar cal = Calendar.instance
        cal.add(Calendar.MONTH, 1)

        getSanitizedDate(cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), dayOfMonth)
    }

    /**
     * Clamps dayOfMonth to the month's length, so a start day of 31 yields February 28 in a
     * non-leap year; the result is at the start of the day.
     */
    static Date getSanitizedDate(int month, int year, int dayOfMonth) {
        Calendar cal = Calendar.instance
        // start from the first day so today's day of month cannot roll the target month over
        cal.set(Calendar.DAY_OF_MONTH, 1)
        cal.set(Calendar.MONTH, month)
        cal.set(Calendar.YEAR, year)
        Integer maxDaysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
        // clamp the day to the last day of a shorter month
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth > maxDaysInMonth ? maxDaysInMonth : dayOfMonth)
        DateUtils.getDayStart(cal.time)
    }
}
