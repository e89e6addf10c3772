/*
 * Simple XML transform for message classes. Unmatched text reads as null, and a null class writes
 * as an empty string.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

class RTRMessageClassTransformer : Transform<RTRMessageClass> {
    override fun read(value: String?): RTRMessageClass? {
        return RTRMessageClass.values().firstOrNull { it.wireValue == value }
    }

    override fun write(value: RTRMessageClass?): String {
        return value?.wireValue ?: value?.name ?: ""
    }

}
