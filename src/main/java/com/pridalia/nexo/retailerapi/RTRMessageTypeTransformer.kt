/*
 * Simple XML transform for message types. Unmatched text reads as null, and a null type writes as
 * an empty string.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

class RTRMessageTypeTransformer : Transform<RTRMessageType> {
    override fun read(value: String?): RTRMessageType? {
        return RTRMessageType.values().firstOrNull { it.wireValue == value }
    }

    override fun write(value: RTRMessageType?): String {
        return value?.wireValue ?: value?.name ?: ""
    }

}
