/*
 * Plain record of one storage operation, with its requester, URI, bytes and timing.
 */
package com.galnovan.core.storage

@grails.gorm.annotation.Entity
class StorageMetric {
    Long id
    String requester
    String operationType
    String uri
    Long bytes
    Long transferTime
    Date completedTime
}
