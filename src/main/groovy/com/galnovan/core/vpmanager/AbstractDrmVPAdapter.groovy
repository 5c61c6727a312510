/*
 * Limits VP adapters to the Drm verb.
 */
package com.galnovan.core.vpmanager

/**
 * Abstract class for DRM VP adapters.
 */
abstract class AbstractDrmVPAdapter extends AbstractVPAdapter {

	@Override
	final boolean willProcessVerb(String verb) {
		// Case-sensitive match, so a null verb gives false.
		return "Drm".equals(verb)
	}

}
