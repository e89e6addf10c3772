/*
 * Simple XML transform typed on Any, so read returns Any? and write casts its input back to
 * RTRCharacterHeight.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

/** Converts RTRCharacterHeight to and from its XML value. */
internal class RTRCharacterHeightTransformer : Transform<Any> {
    override fun read(value: String?): Any? {
        // Unknown or null text yields null through find; the JSON adapter throws in that case.
        return RTRCharacterHeight.values().find { it.wireValue == value }
    }

    override fun write(value: Any?): String? {
        // A null height is written as the empty string.
        return (value as RTRCharacterHeight?)?.wireValue ?: value?.name ?: ""
    }
}
