/*
 * Wraps one video processor record (`vp`) and exposes its name and id, while each subclass decides
 * through `willProcessVerb` which verbs it handles. Equality and hashing go by `vp` alone, so
 * adapters of different subclasses around the same record compare equal. `vp` must be set before
 * the name, id or hash is read.
 */
package com.galnovan.core.vpmanager

import com.galnovan.core.profile.Profile

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory

/**
 * The class contains the basic properties and method to operate on a video processor
 */
abstract class AbstractVPAdapter {

    protected final Log log = LogFactory.getLog(getClass())

    protected VideoProcessorAdapter vp

    Profile profile

    /**
     * Default operation is an empty closure, so calling it does nothing and returns null.
     */
    def performOperation = {
    }

    /**
     * Returns the adapter name
     * @return the adapter Name
     */
    String getAdapterName() {
        return vp.getName()
    }

    /**
     * Returns the adapter id
     * @return the adapter Id
     */
    Long getAdapterId() {
        return vp.getId()
    }

    /**
     * Does the video processor supports operation, provided by verb
     * @param verb operation on the file
     */
    abstract boolean willProcessVerb(String verb)

    @Override
    boolean equals(Object o) {
        if (this.is(o)) return true
        if (!(o instanceof AbstractVPAdapter)) return false

        AbstractVPAdapter that = o

        // Groovy's != calls equals on the records and handles nulls.
        if (this.vp != that.vp) return false

        return true
    }

    int hashCode() {
        return vp.hashCode()
    }
}
