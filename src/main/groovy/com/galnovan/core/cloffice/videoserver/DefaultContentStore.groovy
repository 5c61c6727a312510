/*
 * Content store whose class type is fixed to DEFAULT, with a short toString that shows only the id
 * and cloffice.
 */
package com.galnovan.core.cloffice.videoserver

@grails.gorm.annotation.Entity
class DefaultContentStore extends ContentStore {

    DefaultContentStore() {
        contentStoreClassType = ContentStoreClassType.DEFAULT
    }

    /**
     * Returns the constant even if the inherited field is changed later.
     */
    ContentStoreClassType getClassType() {
        return ContentStoreClassType.DEFAULT
    }

    String toString(){
        return "DefaultContentStore(id:"+id+"; cloffice: "+cloffice+")"
    }
}
