/*
 * Holds a linear content provider's id, name and owning Cloffice, plus the set of content families
 * it groups.
 */
package com.galnovan.core.cloffice.linear

import com.galnovan.core.cloffice.Cloffice

@grails.gorm.annotation.Entity
class LinearContentProvider {
    static hasMany = [linearContentFamilies: LinearContentFamily]


    Long id
    String name
    Cloffice cloffice
    Set<LinearContentFamily> linearContentFamilies = new HashSet()

    @Override
    public String toString() {
        // Leaves the families set out of the text form.
        return "LinearContentProvider(id:${id}; name:${name}; cloffice:${cloffice})"
    }
}
