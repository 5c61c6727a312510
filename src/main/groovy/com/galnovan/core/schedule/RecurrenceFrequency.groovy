/*
 * Declares RecurrenceFrequency, with the two constants DAILY and WEEKLY.
 */
package com.galnovan.core.schedule

enum RecurrenceFrequency {
    DAILY, WEEKLY
}
