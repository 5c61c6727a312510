/*
 * Restricts verb support to the exact, case-sensitive 'Validate'; a null verb yields false.
 */
package com.galnovan.core.vpmanager

/**
 * The class represents the video processor which can perform validating operation on media
 */
abstract class AbstractValidationVPAdapter extends AbstractVPAdapter {

    final boolean willProcessVerb(String verb) {
        return 'Validate'.equals(verb)
    }

}
