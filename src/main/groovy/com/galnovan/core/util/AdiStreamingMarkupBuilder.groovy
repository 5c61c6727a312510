/*
 * Binds markup like the stock streaming builder, but renders the output through
 * AdiStreamingMarkupWriter.
 */
package com.galnovan.core.util

import groovy.xml.StreamingMarkupBuilder

class AdiStreamingMarkupBuilder extends StreamingMarkupBuilder {
    @Override
    def bind(closure) {
        def boundClosure = builder.bind(closure)
        // The encoding is read at bind time, so later changes to it don't affect this writable.
        def enc = encoding
        // Same as the default binding, but writes through AdiStreamingMarkupWriter
        return { writer ->
            def out = new AdiStreamingMarkupWriter(writer, enc)
            boundClosure.trigger = out
            out.flush()
        }.asWritable()
    }
}
