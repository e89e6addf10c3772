/*
 * Simple XML transform for RTRReconciliationType.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

class RTRReconciliationTypeTransformer : Transform<Any?> {
    override fun read(s: String?): Any? {
        // Unknown text returns null instead of throwing.
        return RTRReconciliationType.values().find { x -> x.wireName == s }
    }

    override fun write(o: Any?): String {
        // Null input writes an empty string.
        return (o as RTRReconciliationType?)?.wireName ?: (o as RTRReconciliationType?)?.name ?: ""
    }
}
