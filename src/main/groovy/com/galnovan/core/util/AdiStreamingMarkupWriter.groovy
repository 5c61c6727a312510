/*
 * A streaming markup writer that writes newlines and carriage returns inside attribute values as
 * hex character references, so XML attribute-value normalization doesn't turn them into spaces.
 */
package com.galnovan.core.util

import groovy.xml.streamingmarkupsupport.StreamingMarkupWriter

import java.io.IOException
import java.io.Writer

class AdiStreamingMarkupWriter extends StreamingMarkupWriter {

    AdiStreamingMarkupWriter(Writer writer, String encoding) {
        super(writer, encoding)
    }

    AdiStreamingMarkupWriter(Writer writer) {
        super(writer)
    }

    // Line breaks inside attribute values are written as character references
    public void write(int c) throws IOException {
        // writingAttribute is state inherited from the parent writer; outside attributes, line
        // breaks go to super.write unchanged.
        if (c == '\n' && writingAttribute) {
            writer.write('&#x000A;')
        } else if(c == '\r' && writingAttribute){
            writer.write('&#x000D;')
        }
        else {
            super.write(c)
        }
 }
}
