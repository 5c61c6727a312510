/*
 * Ties VP adapters to the Generate verb only.
 */
package com.galnovan.core.vpmanager

/**
 * Abstract class for Generate VP adapters.
 */
abstract class AbstractGenerateVPAdapter extends AbstractVPAdapter {

	@Override
	final boolean willProcessVerb(String verb) {
		// Null or differently cased verbs return false.
		return "Generate".equals(verb)
	}

}
