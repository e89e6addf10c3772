/*
 * Simple XML transform typed on Any, so read returns Any? and write casts its input back to
 * RTRCharacterStyle.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

/** Converts RTRCharacterStyle to and from its XML value. */
internal class RTRCharacterStyleTransformer : Transform<Any> {
    override fun read(value: String?): Any? {
        // Unknown or null text yields null through find rather than an exception.
        return RTRCharacterStyle.values().find { it.wireValue == value }
    }

    override fun write(value: Any?): String? {
        // A null style is written as the empty string.
        return (value as RTRCharacterStyle?)?.wireValue ?: value?.name ?: ""
    }
}
