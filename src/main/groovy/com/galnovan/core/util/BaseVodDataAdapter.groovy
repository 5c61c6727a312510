/*
 * Supplies a play-data lookup that returns null for any start date, provider list and
 * authentication data.
 */
package com.galnovan.core.util

import com.galnovan.core.exception.adapter.FailedToGetPlayDataException

public class BaseVodDataAdapter {

    public List<Map<String, String>> getPlayData(Date startDate, List<String> providerIds, Map<String, String> authenticationData) throws FailedToGetPlayDataException {
        return null
    }
}
