/*
 * Converts capabilities to and from wire text for Simple XML attributes and elements.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

internal class RTRSaleCapabilityTransformer : Transform<Any?> {
    override fun read(value: String?): Any? {
        // Unknown or null text yields null rather than an exception.
        return RTRSaleCapability.values().firstOrNull { it.wireName == value }
    }

    override fun write(value: Any?): String? {
        // A null value writes an empty string, and a non-capability value throws
        // ClassCastException at the cast.
        return (value as RTRSaleCapability?)?.wireName ?: (value as RTRSaleCapability?)?.name ?: ""
    }
}
