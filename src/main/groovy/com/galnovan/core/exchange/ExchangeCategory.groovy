/*
 * Describes a dashboard category with its icon, order and bundles; it prints as name(id).
 */
package com.galnovan.core.exchange

@grails.gorm.annotation.Entity
class ExchangeCategory {
    static hasMany = [dashboardBundles: Bundle]
    static mappedBy = [dashboardBundles: 'none']


    Long id
    String name
    String description
    String iconUrl
    Integer dashboardOrder
    Set<Bundle> dashboardBundles

    @Override
    String toString() {
        return "${name}(${id})"
    }

}
