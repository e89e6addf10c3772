/*
 * Simple XML transform for RTRReversalReason.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

class RTRReversalReasonTransformer : Transform<Any?> {
    override fun read(s: String?): Any? {
        // Returns null when no wireName matches.
        return RTRReversalReason.values().find { it.wireName == s }
    }

    override fun write(o: Any?): String {
        // Null input gives an empty string, and other types throw ClassCastException.
        return (o as RTRReversalReason?)?.wireName ?: (o as RTRReversalReason?)?.name ?: ""
    }
}
