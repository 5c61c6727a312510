/*
 * Records a browse request's URI, account, user and response time, and prints them as one
 * brace-delimited line.
 */
package com.galnovan.core.event

@grails.gorm.annotation.Entity
class UserInterfaceBrowseEvent extends Event {

    String uri
    /**
     * Unset primitive longs print as 0, not null.
     */
    long accountId
    long userId
    long responseTime

    @Override
    String toString() {
        def o = new StringBuilder()
        o.append("UserInterfaceBrowseEvent")
        o.append("{id=${id}, uri='").append(uri).append("'")
        o.append(", accountId=").append(accountId)
        o.append(", userId=").append(userId)
        o.append(", responseTime=").append(responseTime)
        o.append("}")
        return o.toString()
    }
}
