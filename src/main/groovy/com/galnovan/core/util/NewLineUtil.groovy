/*
 * Writes line breaks as XML character references, so they survive inside attribute values.
 */
package com.galnovan.core.util

class NewLineUtil {
    static String encodeAsXml(String value) {
        value?.replace('\n', '&#x000A;')?.replace('\r', '&#x000D;')
    }
}
