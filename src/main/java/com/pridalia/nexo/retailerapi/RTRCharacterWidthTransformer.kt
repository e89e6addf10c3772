/*
 * Simple XML transform typed on Any, so read returns Any? and write casts its input back to
 * RTRCharacterWidth.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

/** Converts RTRCharacterWidth to and from its XML value. */
internal class RTRCharacterWidthTransformer : Transform<Any> {
    override fun read(value: String?): Any? {
        // Unknown or null text yields null through find rather than an exception.
        return RTRCharacterWidth.values().find { it.wireValue == value }
    }

    override fun write(value: Any?): String? {
        // A null width is written as the empty string.
        return (value as RTRCharacterWidth?)?.wireValue ?: value?.name ?: ""
    }
}
