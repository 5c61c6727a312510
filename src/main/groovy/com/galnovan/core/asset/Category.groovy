/*
 * Models a category tree in which each node points to its parent, with a null parent marking a
 * root. Path strings and ancestor lists are built by recursing up the parent links to the root.
 */
package com.galnovan.core.asset

import com.galnovan.core.account.Account

/**
 * A category is used to categorize objects in a hierarchical way.
 * The parent can be null.
 */
@grails.gorm.annotation.Entity
class Category {

    Long id
    String name
    Category parent
    Account account


    /**
     * A child named "Movies" under a root named "Video" yields "Video > Movies", while a root
     * yields just its name.
     */
    String getFullyQualifiedCategory() {
        String retval = getName()
        if (getParent() != null) {
            retval = "${getParent().getFullyQualifiedCategory()} > ${getName()}"
        }
        return retval
    }

    String getFullyQualifiedCategoryWithSlashes() {
        String retval = getName()
        if (getParent() != null) {
            retval = "${getParent().getFullyQualifiedCategoryWithSlashes()}/${getName()}"
        }
        retval
    }

    // Ordered from the root category down to this one
    List<Category> getHierarchy() {
        def retVal = []
        retVal.add(this)
        if (getParent() != null) {
            // The parent's root-first list replaces the single-entry list, and this node is then
            // appended last.
            retVal = getParent().getHierarchy()
            retVal.add(this)
        }
        retVal
    }

    List<Long> getIdHierarchy() {
        def retVal = []
        List retList = getHierarchy()
        // Ids keep the root-first order of the hierarchy.
        retList.each { retVal << it.getId() }
        retVal
    }

    @Override
    String toString() {
        "$name(id:$id; account:$account)"
    }
}
