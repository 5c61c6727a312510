/*
 * Links one Schedule to one ScheduleGroup; ScheduleGroup queries these links to list and count its
 * members.
 */
package com.galnovan.core.schedule

@grails.gorm.annotation.Entity
class ScheduleGroupScheduleRelationship {
  Long id
  Schedule schedule
  ScheduleGroup scheduleGroup

  @Override
  String toString() {
    "ScheduleGroupScheduleRelationship (schedule: $schedule; scheduleGroup: $scheduleGroup)"
  }
}
