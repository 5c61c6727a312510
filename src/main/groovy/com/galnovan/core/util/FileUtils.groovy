/*
 * Commons IO file helpers plus the MD5 checksum of a stream.
 */
package com.galnovan.core.util

import org.apache.commons.codec.digest.DigestUtils

class FileUtils extends org.apache.commons.io.FileUtils {
    static String getMD5ForInputStream(InputStream inputStream) {
        inputStream.withStream { DigestUtils.md5Hex(it) }
    }
}
