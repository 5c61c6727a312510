/*
 * Extends Groovy's MarkupBuilder so element attributes are written by its own createNode, which
 * opens the tag through the parent's state handling, prints each attribute with the chosen quote
 * style and passes any text value to yield. The setters keep local copies of the quoting and omit
 * flags because createNode reads those copies rather than the parent's settings. Attribute values
 * get the parent's XML escaping first and then NewLineUtil's encoding.
 */
package com.galnovan.core.util

import org.apache.commons.logging.Log
import org.apache.commons.logging.LogFactory
import groovy.xml.MarkupBuilder

/**
 * Builds up elements to format into an xml document.
 */
class AdiMarkupBuilder extends MarkupBuilder {

    private static final Log log = LogFactory.getLog("com.galnovan.core.util.AdiMarkupBuilder")
    /**
     * Taken from the parent after construction, so attribute text goes to the same printer as the
     * parent's tags.
     */
    private IndentPrinter out
    private boolean nodeIsEmpty = true
    /**
     * These flags change only through the setters below, which also pass the value to the parent
     * so both stay in step.
     */
    private boolean useDoubleQuotes = false
    private boolean omitNullAttributes = false
    private boolean omitEmptyAttributes = false

    AdiMarkupBuilder() {
        super()
        out = super.getPrinter()
    }

    AdiMarkupBuilder(PrintWriter writer) {
        super(writer)
        out = super.getPrinter()
    }

    AdiMarkupBuilder(Writer writer) {
        super(writer)
        out = super.getPrinter()
    }

    AdiMarkupBuilder(IndentPrinter out) {
        super(out)
        this.out = super.getPrinter()
    }

    void setDoubleQuotes(boolean useDoubleQuotes) {
        this.useDoubleQuotes = useDoubleQuotes
        super.setDoubleQuotes(useDoubleQuotes)
    }

    void setOmitNullAttributes(boolean omitNullAttributes) {
        this.omitNullAttributes = omitNullAttributes
        super.setOmitNullAttributes(omitNullAttributes)
    }

    void setOmitEmptyAttributes(boolean omitEmptyAttributes) {
        this.omitEmptyAttributes = omitEmptyAttributes
        super.setOmitEmptyAttributes(omitEmptyAttributes)
    }

    private void toState(int next, Object name) {
        super.toState(next, name)
    }

    protected getName(String methodName) {
        super.getName(methodName)
    }

    void yield(String value) {
        getMkp().yield(value)
    }

//    Applies the base escaping, then NewLineUtil's xml encoding.
    private String escapeXmlValue(String value, boolean isAttrValue) {
        String baseEscaped = super.escapeXmlValue(value, isAttrValue)
        return NewLineUtil.encodeAsXml( baseEscaped)
    }

    protected Object createNode(Object name, Map attributes, Object value) {
        def theName = getName(name)

        toState(1, theName)
        for (Map.Entry entry : attributes.entrySet()) {
            def attributeValue = entry.getValue()
            // Example: with only omitEmptyAttributes set, a value of "" is skipped, while null is
            // still printed as an empty attribute.
            Boolean skipNull = (attributeValue == null) && omitNullAttributes
            Boolean skipEmpty = (attributeValue != null) && omitEmptyAttributes && (attributeValue.toString().length() == 0)
            if (!(skipNull || skipEmpty)) {
                out.print(' ')
                print(entry.getKey().toString())
                out.print(useDoubleQuotes ? '="' : '=\'')
                // A null value that is not skipped is written as an empty quoted string.
                print(attributeValue == null ? '' : escapeAttributeValue(attributeValue.toString()))
                out.print(useDoubleQuotes ? '"' : '\'')
            }
        }
        // A null value yields no text, leaving the element to receive children or be closed by the
        // parent.
        if (value != null) {
            yield(value.toString())
        } else {
            nodeIsEmpty = true
        }
        return theName
    }

    protected Object createNode(Object name, Map attributes) {
        // Passes a null value, so only the tag and its attributes are written.
        return createNode(name, attributes, null)
    }

    private String escapeAttributeValue(String value) {
        return escapeXmlValue(value, true)
    }
}
