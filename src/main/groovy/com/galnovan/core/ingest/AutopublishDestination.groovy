/*
 * Ties an ingest source to a destination schedule and a metadata template, with a flag, false by
 * default, for whether the template overrides. Destinations sort by schedule name.
 */
package com.galnovan.core.ingest

import com.galnovan.core.asset.MetadataTemplate
import com.galnovan.core.schedule.Schedule

@grails.gorm.annotation.Entity
class AutopublishDestination implements Comparable {

    Long id

    MetadataTemplate metadataTemplate

    Boolean metadataTemplateOverrides = false

    Schedule destinationSchedule

    IngestSource ingestSource

    // Orders destinations by the name of their destination schedule
    @Override
    int compareTo(Object autoPublishDestination) throws ClassCastException {
        // Any other type is rejected here, as Comparable expects.
        if (!(autoPublishDestination instanceof AutopublishDestination)) {
            throw new ClassCastException('An AutopublishDestination object expected.')
        }
        // Groovy's <=> returns the string comparison result, so schedules named "A" and "B" give a
        // negative number.
        return destinationSchedule.name <=> autoPublishDestination.destinationSchedule.name
    }

    @Override
    String toString() {
        return "metadataTemplate:$metadataTemplate.name , destinationSchedule:$destinationSchedule"
    }
}
