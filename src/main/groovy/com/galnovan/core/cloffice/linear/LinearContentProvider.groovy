/*
 * Holds a linear content provider's id, name and owning Cloffice, plus the set of content families
 * it groups.
 */
package com.galnovan.core.cloffice.linear

import com.galnovan.core.cloffice.Cloffice

class LinearContentProvider {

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
