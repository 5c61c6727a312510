/*
 * Derives the short hash that identifies an asset, content or notification from its values.
 */
package com.galnovan.core.util

import org.apache.commons.codec.digest.DigestUtils

class HashUtil {
    static String calculateHash(Object... values) {
        DigestUtils.md5Hex(values.collect { it?.toString() ?: '' }.join(':'))
    }
}
