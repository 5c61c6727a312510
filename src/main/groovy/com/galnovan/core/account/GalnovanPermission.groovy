/*
 * Represents a permission as object, actions and instances strings, joined with colons into a
 * JSecurity wildcard permission that does the actual matching.
 */
package com.galnovan.core.account

import org.jsecurity.authz.Permission
import org.jsecurity.authz.permission.WildcardPermission

@grails.gorm.annotation.Entity
class GalnovanPermission implements Permission {

    /**
     * The object being protected.
     */
    String object

    /**
     * Comma separated string of actions, which will be turned into a List.
     */
    String actions

    /**
     * Optional comma separated list instances upon which access is to be granted.
     */
    String instances

    User user

    static constraints = {
        object(nullable: false, blank: false)
        actions(nullable: false, blank: false)
        instances(nullable: false) // can be blank
    }

    /**
     * Splits on commas without trimming, so duplicates collapse but spaces stay; a blank instances
     * string yields a set holding one empty string.
     */
    Collection getInstancesAsSet() {
        def retval = [] as Set
        Collections.addAll(retval, instances.split(','))
        return retval
    }

    /**
     * Tokenize drops empty entries and trims each one, so "read, write" gives [read, write].
     */
    List getActionList() {
        return actions.tokenize(',')?.collect {it.trim()}
    }

    List getInstanceList() {
        return instances.tokenize(',')?.collect {it.trim()}
    }

    String toString() {
        return "${object}:${actions}:${instances}"
    }

    /**
     * With blank instances, "video:read:" becomes "video:read:-1" before matching.
     */
    Permission toPermission() {
        // no instances given
        if (!instances) {
            return new WildcardPermission(toString() + '-1')
        }
        new WildcardPermission(toString())
    }

    /**
     * Rebuilds the wildcard permission on every check, so field edits take effect immediately.
     */
    boolean implies(Permission p) {
        return toPermission().implies(p)
    }
}
