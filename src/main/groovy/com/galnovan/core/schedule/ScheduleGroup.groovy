/*
 * A named group of schedules owned by an account, whose members are looked up through
 * ScheduleGroupScheduleRelationship records on each request rather than held on the group.
 */
package com.galnovan.core.schedule

import com.galnovan.core.account.Account

@grails.gorm.annotation.Entity
class ScheduleGroup {
  Long id
  String name
  String description

  Account account

  Collection<Schedule> getSchedules() {
    def relationships = ScheduleGroupScheduleRelationship.findAllByScheduleGroup(this)
    // Falls back to an empty list, so callers never get null.
    relationships?.collect { it.schedule } ?: []
  }

  /**
   * Gives the number of Schedules that are part of this Schedule Group
   * @return number of Schedules that are part of schedule group.
   */
  Integer getScheduleCount() {
    ScheduleGroupScheduleRelationship.countByScheduleGroup(this) ?: 0
  }

  /**
   * Determines if Schedule Group has any Schedules
   * @return true if the schedule group has any schedules
   */
  boolean hasSchedules() {
    getScheduleCount() > 0
  }

  /**
   * The schedule count here comes from loading every schedule, not from the count query.
   */
  @Override
  String toString() {
    "ScheduleGroup (id: $id, name: $name, account: $account, # of schedules: ${schedules?.size() ?: 0})"
  }
}
