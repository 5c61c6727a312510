/*
 * Builds the HTTP Basic Authorization header for storage API requests from the
 * API_AUTH_CREDENTIALS setting ("user:password"); no credential is kept in code.
 */
package com.galnovan.core.util

import com.galnovan.core.configuration.Setting

class ApiAuth {
    String createAuthHeader() {
        String credentials = Setting.findByName('API_AUTH_CREDENTIALS')?.value ?: ''
        'Basic ' + credentials.bytes.encodeBase64()
    }
}
