/*
 * Plain Groovy properties describing a named, typed storage location, with generated getters and
 * setters.
 */
package com.galnovan.core.storage

@grails.gorm.annotation.Entity
class Store {
    Long id
    String name
    StoreType type
    String baseUri
    String hadoopParams
}
