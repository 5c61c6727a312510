/*
 * Declares ScheduleState, whose only constant here is OK.
 */
package com.galnovan.core.schedule

enum ScheduleState {
    OK
}
