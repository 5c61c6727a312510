/*
 * Holds the data of a scheduling event, adding device, schedule, account and ADI asset fields to
 * Event. Schedule item, recurrence and asset ids are each kept privately as one comma-separated
 * string. Each id set can be written either as a raw string or as a list of Longs, which is joined
 * with commas. It can be read back either as the stored string or as a freshly parsed list of
 * Longs. toString appends the fields, one per line, after Event's own text.
 */
package com.galnovan.core.event

@grails.gorm.annotation.Entity
class SchedulingEvent extends Event {

  String device
  Long scheduleId
  Date processDate
  /**
   * Stored as "id,id,..." text; the List getters below parse it on every call, so callers get a
   * new list each time.
   */
  private String scheduleItemIds
  private String recurrenceIds
  private String assetIds  //Comma list of asset ids
  Long accountId

  String adiAssetId
  String adiProvider
  String adiTitle
  String adiDescription
  String adiHouseId
  String adiVersion

  String toString() {
    StringBuffer sb = new StringBuffer()
    sb.append(super.toString())
    sb.append("device: ").append(device).append("\n")
    sb.append("schedule id: ").append(scheduleId).append("\n")
    sb.append("process date: ").append(processDate).append("\n")
    sb.append("schedule item ids: ").append(scheduleItemIds).append("\n")
    sb.append("recurrence ids: ").append(recurrenceIds).append("\n")
    sb.append("asset ids: ").append(assetIds).append("\n")
    sb.append("accountId: ").append(accountId).append("\n")
    sb.append("adiAssetId: ").append(adiAssetId).append("\n")
    sb.append("adiProvider: ").append(adiProvider).append("\n")
    sb.append("adiTitle: ").append(adiTitle).append("\n")
    sb.append("adiHouseId: ").append(adiHouseId).append("\n")
    sb.append("adiVersion: ").append(adiVersion).append("\n")
    return sb.toString()
  }

  String getScheduleItemIds() {
    return scheduleItemIds
  }

  /**
   * Splits on commas and trims each token; tokens that fail to parse are silently dropped, so "3,
   * x ,5" yields [3, 5], and null or "" yields an empty list.
   */
  ArrayList<Long> getScheduleItemIdList() {
    ArrayList<Long> ids = new ArrayList()
    if (scheduleItemIds != null && scheduleItemIds != "") {
      String[] scheduleItemIdArr = scheduleItemIds.split(",")
      for (String scheduleItemId in scheduleItemIdArr) {
        Long id = null
        try {
          id = Long.parseLong(scheduleItemId.trim())
        } catch (Exception e) {}
        if (id != null)
          ids.add(id)
      }
    }
    return ids
  }

  void setScheduleItemIds(String scheduleItemIds) {
    this.scheduleItemIds = scheduleItemIds
  }

  void setScheduleItemIds(ArrayList<Long> scheduleItemIds) {
    StringBuffer sb = new StringBuffer()
    for (Long id in scheduleItemIds) {
      sb.append(id).append(",")
    }
    // Cuts the trailing comma, so [4, 7] becomes "4,7"; an empty list stores "" rather than null.
    String scheduleItemIdStr = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : ""
    this.scheduleItemIds = scheduleItemIdStr
  }

  String getRecurrenceIds() {
    return recurrenceIds
  }

  ArrayList<Long> getRecurrenceIdList() {
    ArrayList<Long> ids = new ArrayList()
    if (recurrenceIds != null && recurrenceIds != "") {
      String[] recurrenceIdArr = recurrenceIds.split(",")
      for (String recurrenceId in recurrenceIdArr) {
        Long id = null
        try {
          id = Long.parseLong(recurrenceId.trim())
        } catch (Exception e) {}
        if (id != null)
          ids.add(id)
      }
    }
    return ids
  }

  void setRecurrenceIds(String recurrenceIds) {
    this.recurrenceIds = recurrenceIds
  }

  void setRecurrenceIds(ArrayList<Long> recurrenceIds) {
    StringBuffer sb = new StringBuffer()
    for (Long id in recurrenceIds) {
      sb.append(id).append(",")
    }
    // Same trailing-comma trim as the schedule item setter: [9] becomes "9".
    String recurrenceIdStr = sb.length() > 0 ? sb.substring(0, sb.length() - 1) : ""
    this.recurrenceIds = recurrenceIdStr
  }

  String getAssetIds() {
    return assetIds
  }

  ArrayList<Long> getAssetIdList() {
    ArrayList<Long> ids = new ArrayList()
    // Groovy truth rejects both null and "" here, matching the explicit checks in the other list
    // getters.
    if (assetIds) {
      String[] assetIdArr = assetIds.split(",")
      for (String assetId in assetIdArr) {
        Long id = null
        try {
          id = Long.parseLong(assetId.trim())
        } catch (Exception e) {}
        if (id != null)
          ids.add(id)
      }
    }
    return ids
  }

  void setAssetIds(String assetIds) {
    this.assetIds = assetIds
  }

  void setAssetIds(ArrayList<Long> assetIds) {
    // join produces the same "4,7" format as the other list setters, and an empty list gives "".
    this.assetIds = assetIds.join(",")
  }
}
