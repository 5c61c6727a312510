/*
 * Pairs a numeric result code with error text as a plain value holder.
 */
package com.galnovan.core.process

class NamedProcessResult {

    long resultCode
    String errorText

    NamedProcessResult (long resultCode, String errorText) {
        this.resultCode = resultCode
        this.errorText = errorText
    }
}
