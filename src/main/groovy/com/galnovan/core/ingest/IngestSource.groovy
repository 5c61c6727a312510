/*
 * The persistent superclass of the places assets come from: a named location, an optional
 * periodicity and a default content value that subclasses read.
 */
package com.galnovan.core.ingest

import com.galnovan.core.Periodicity

@grails.gorm.annotation.Entity
class IngestSource {
    String name
    String location
    Periodicity periodicity
    Double m_defaultContentValue

    static constraints = {
        location(nullable: true)
        periodicity(nullable: true)
        m_defaultContentValue(nullable: true)
    }
}
