/*
 * Models a remote edge node: its address, credentials, channels, state and transfer limits. It
 * builds the node's base URL and shifts dates between central time and the node's zone using the
 * hour offset of timeZoneId.
 */
package com.galnovan.core.edgeexchange

import com.galnovan.core.account.Account
import com.galnovan.core.util.DateUtils

@grails.gorm.annotation.Entity
class EdgeExchange {
    static hasMany = [channels: Channel]


    Long id
    String name
    String location
    Set<Channel> channels = new HashSet<Channel>()
    EdgeExchangeState state = EdgeExchangeState.UNPROVISIONED
    String ipAddress
    /**
     * Being a primitive, this starts at 0, which getBaseUrl treats as unset.
     */
    int port
    Integer sftpPort
    Integer vodMaxRetries
    Integer vodRetryWait
    String systemVersion
    Integer minStreamerControlPort
    Integer maxNumberOfStreamers
    String protocol = 'https'
    String login
    String password
    int linkSpeed
    int propagationDelay
    Account account
    String serialNumber = null
    String timeZoneId = DateUtils.DEFAULT_TIME_ZONE_ID
    Integer activeTransfersCount = 0
    Integer maxAllowedTransfers = 2

    @Override
    String toString() {
        return name + '(' + id + ')'
    }

    String getBaseUrl() {
        Integer resolvedPort = getPort()
        // An unset port falls back to 8080
        if (resolvedPort == 0) {
            resolvedPort = 8080
        }
        return getProtocol() + '://' + getIpAddress() + ':' + resolvedPort + '/cledge'
    }

    TimeZone getTimeZone() {
        return TimeZone.getTimeZone(getTimeZoneId())
    }

    Date getEdgeLocalTime(Date centralLocalTime) {
        // Adds the zone's hour offset, so an offset of 3 turns 09:00 central into 12:00 at the
        // edge.
        return DateUtils.addHours(centralLocalTime, DateUtils.getTimeZoneOffsetInHours(timeZoneId))
    }

    Date getCentralLocalTime(Date edgeLocalTime) {
        // Negates the same offset, undoing getEdgeLocalTime.
        return DateUtils.addHours(edgeLocalTime, -1 * DateUtils.getTimeZoneOffsetInHours(timeZoneId))
    }
}
