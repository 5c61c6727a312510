/*
 * Ties VP adapters to the Query verb only.
 */
package com.galnovan.core.vpmanager

/**
 * Abstract class for Query VP adapters.
 */
abstract class AbstractQueryVPAdapter extends AbstractVPAdapter {

	@Override
	final boolean willProcessVerb(String verb) {
		// Exact match, so null returns false.
		return "Query".equals(verb)
	}

}
