/*
 * Pretty-prints an XML document read from a stream, for logging.
 */
package com.galnovan.core.util

import groovy.xml.XmlUtil

class XMLUtils {
    static String formatXML(InputStream inputStream) {
        XmlUtil.serialize(inputStream.getText('UTF-8'))
    }
}
