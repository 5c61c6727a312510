/*
 * Describes a dashboard category with its icon, order and bundles; it prints as name(id).
 */
package com.galnovan.core.exchange

class ExchangeCategory {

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
