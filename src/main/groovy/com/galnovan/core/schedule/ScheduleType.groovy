/*
 * Declares ScheduleType as a schedule enum, with no constants listed.
 */
package com.galnovan.core.schedule

enum ScheduleType {
}
