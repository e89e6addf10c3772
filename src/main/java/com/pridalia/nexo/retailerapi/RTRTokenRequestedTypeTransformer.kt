/*
 * Simple XML transform that maps token request types to and from wireValue text.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

/** Transform helper to support enum mapping in XML parsing */
class RTRTokenRequestedTypeTransformer : Transform<RTRTokenRequestedType?> {
    override fun read(value: String): RTRTokenRequestedType? =
        RTRTokenRequestedType.values().find { it.wireValue == value }
    /**
     * A null value becomes an empty string.
     */
    override fun write(value: RTRTokenRequestedType?): String = value?.wireValue ?: ""
}
