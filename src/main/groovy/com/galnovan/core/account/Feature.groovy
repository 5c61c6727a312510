/*
 * Pairs a Long id with a name; toString renders them as name(id).
 */
package com.galnovan.core.account

@grails.gorm.annotation.Entity
class Feature {
    /**
     * The Id.
     */
    Long id
    /**
     * The Name.
     */
    String name

    /**
     * Returns the name followed by the id in brackets.
     *
     * @return the string
     */
    String toString() {
        return this.name + "(" + this.id + ")"
    }
}
