/*
 * Records a session event as plain identifiers (serial number, account id, device id, asset guid,
 * hostnames, names) rather than object references, and resolves them to domain objects on demand.
 * Most getters first find the Cloffice by clofficeSerialNumber, then look up their object within
 * that Cloffice. getClofficeContent instead looks up the asset first and searches within it. Every
 * getter returns null when its own key is empty or when a parent lookup finds nothing. Nothing is
 * cached, so each call repeats its lookups.
 */
package com.galnovan.core.cloffice.event

import com.galnovan.core.cloffice.Cloffice
import com.galnovan.core.cloffice.ClofficeAccount
import com.galnovan.core.cloffice.ClofficeAsset
import com.galnovan.core.cloffice.ClofficeContent
import com.galnovan.core.cloffice.Device
import com.galnovan.core.cloffice.Session
import com.galnovan.core.cloffice.linear.ChannelMapEntry
import com.galnovan.core.cloffice.videoserver.ContentStore
import com.galnovan.core.cloffice.videoserver.VideoServer
import com.galnovan.core.event.Event

@grails.gorm.annotation.Entity
class SessionEvent extends Event {

  /**
   * Seconds, as read by getDisplayDuration.
   */
  Long duration
  Date createDate
  Date lastAccessDate
  Long bandwidth

  String sessionName
  
  /**
   * Each key below is resolved within the Cloffice named by clofficeSerialNumber, so it only
   * identifies an object when paired with that serial number.
   */
  String clofficeAccountAccountId
  String deviceDeviceId
  String deviceType
  String clofficeAssetGuid
  String clofficeAssetName
  String clofficeContentName

  String channelMapEntryGuid
  String contentStoreHostname
  String videoServerHostname
  
  /**
   * Root key for every lookup getter: if it is empty, they all return null.
   */
  String clofficeSerialNumber
  /**
   * Kept apart from deviceDeviceId; toString labels it "subsystem device", and getClofficeDevice
   * does not use it.
   */
  String device
  
  Cloffice getCloffice () {
    if (!clofficeSerialNumber) return null
    Cloffice.findBySerialNumber(clofficeSerialNumber)
  }

  ClofficeAccount getClofficeAccount () {
    if (!clofficeAccountAccountId) return null
    Cloffice cloffice = getCloffice()
    if (!cloffice) return null
    ClofficeAccount.findByClofficeAndAccountId(cloffice, clofficeAccountAccountId)
  }

  Device getClofficeDevice () {
    if (!deviceDeviceId) return null
    Cloffice cloffice = getCloffice()
    if (!cloffice) return null
    Device.findByClofficeAndDeviceId(cloffice, deviceDeviceId)
  }

  ClofficeAsset getClofficeAsset () {
    if (!clofficeAssetGuid) return null
    Cloffice cloffice = getCloffice()
    if (!cloffice) return null
    ClofficeAsset.findByClofficeAndGuid(cloffice, clofficeAssetGuid)
  }

  ClofficeContent getClofficeContent () {
    if (!clofficeContentName) return null
    ClofficeAsset clofficeAsset = getClofficeAsset()
    if (!clofficeAsset) return null
    ClofficeContent.findByClofficeAssetAndName(clofficeAsset, clofficeContentName)
  }

  ChannelMapEntry getChannelMapEntry () {
    if (!channelMapEntryGuid) return null
    Cloffice cloffice = getCloffice()
    if (!cloffice) return null
    ChannelMapEntry.findByClofficeAndGuid (cloffice, channelMapEntryGuid)
  }
  
  ContentStore getContentStore () {
    if (!contentStoreHostname) return null
    Cloffice cloffice = getCloffice()
    if (!cloffice) return null
    ContentStore.findByClofficeAndHostname(cloffice, contentStoreHostname)
  }

  VideoServer getVideoServer () {
    if (!videoServerHostname) return null
    Cloffice cloffice = getCloffice()
    if (!cloffice) return null
    VideoServer.findByClofficeAndHostname(cloffice, videoServerHostname)
  }
  
  Session getSession () {
    if (!sessionName) return null
    Cloffice cloffice = getCloffice()
    if (!cloffice) return null
    Session.findByClofficeAndName(cloffice, sessionName)
  }
  
  // If you pass in duration(3456) this will return "00:57:36"
  String getDisplayDuration () {
    // A zero duration is falsy in Groovy, so it yields null rather than "00:00:00".
    if (!duration) return null
    Integer secs = duration
    // Integer division gives a BigDecimal here, which is truncated on assignment: 3456/3600 = 0.96
    // becomes 0 hours, then 3456/60 = 57.6 becomes 57 mins, leaving 36 secs.
    Integer hours = secs / (60*60)
    secs -= (hours*60*60)
    Integer mins = secs / 60
    secs -= (mins * 60)
    
    String hours_str = hours.toString()
    String mins_str = mins.toString()
    String secs_str = secs.toString()
    // Only values below 10 are padded, so 100 or more hours print with three digits.
    if (hours < 10) hours_str = "0" + hours
    if (mins < 10) mins_str = "0" + mins
    if (secs < 10) secs_str = "0" + secs
    
    return hours_str +":"+ mins_str +":"+ secs_str
  }

  /**
   * Lists the event's identifiers after the parent's text, but leaves out the dates, bandwidth,
   * channel map guid and hostnames.
   */
  String toString () {
    def o = new StringBuffer()
    o.append(super.toString())
    o.append("duration: ").append(duration).append("\n")
    o.append("session name: ").append(sessionName).append("\n")
    o.append("cloffice account accountId: ").append(clofficeAccountAccountId).append("\n")
    o.append("device deviceId: ").append(deviceDeviceId).append("\n")
    o.append("device type: ").append(deviceType).append("\n")
    o.append("cloffice asset guid: ").append(clofficeAssetGuid).append("\n")
    o.append("cloffice asset name: ").append(clofficeAssetName).append("\n")
    o.append("cloffice content name: ").append(clofficeContentName).append("\n")
    o.append("cloffice serial number: ").append(clofficeSerialNumber).append("\n")
    o.append("subsystem device: ").append(device).append("\n")
    return o.toString()
  }
}
