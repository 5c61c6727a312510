/*
 * Holds the details of one external billing call as an event: method, direction, parameter and
 * result text, duration, serial number and device. The serial number resolves to a Cloffice only
 * on demand, and the duration renders as hours:minutes:seconds.
 */
package com.galnovan.core.cloffice.event

import com.galnovan.core.cloffice.Cloffice
import com.galnovan.core.event.Event

/**
 * The Class ExternalBillingEvent.
 */
@grails.gorm.annotation.Entity
class ExternalBillingEvent extends Event {
  /** The method. */
  ExternalBillingMethod method

  /** The direction. */
  ExternalBillingDirection direction

  /** The params. */
  String params

  /** The result. */
  String result

  /** The duration. */
  Long duration

  /** The cloffice serial number. */
  String clofficeSerialNumber

  /** The subsystem device. */
  String device

  /**
   * Gets the cloffice.
   *
   * @return the cloffice
   */
  Cloffice getCloffice() {
    // Empty or null serials return null without a lookup.
    if (!clofficeSerialNumber) { return null }
    Cloffice.findBySerialNumber(clofficeSerialNumber)
  }

  /**
   * Gets the duration
   *
   * @return the duration formatted for display
   */
  String getDisplayDuration() {
    // Groovy truth makes a zero duration return null, not 00:00:00.
    if (!duration) { return null }

    String hourStr, minStr, secStr
    Integer hours, mins, secs
    secs = duration
    // Duration is taken as seconds, and each quotient truncates on assignment: 3725 gives 1 hour,
    // leaves 125, then gives 2 minutes and 5 seconds, shown as 01:02:05.
    hours = secs / (60 * 60)
    secs -= (hours * 60 * 60)
    mins = secs / 60
    secs -= (mins * 60)

    hourStr = hours.toString(); minStr = mins.toString(); secStr = secs.toString()
    // Only one zero is padded, so 100 or more hours prints every digit.
    if (hours < 10) { hourStr = '0' + hours }
    if (mins < 10) { minStr = '0' + mins }
    if (secs < 10) { secStr = '0' + secs }

    return hourStr + ':' + minStr + ':' + secStr
  }


  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  String toString() {
    def o = new StringBuffer()
    o.append(super.toString())
    o.append('method: ').append(method).append('\n')
    o.append('params: ').append(params).append('\n')
    o.append('result: ').append(result).append('\n')
    o.append('duration: ').append(duration).append('\n')
    o.append('cloffice serial number: ').append(clofficeSerialNumber).append('\n')
    o.append('subsystem device: ').append(device).append('\n')
    return o.toString()
  }
}
