/*
 * Simple XML transform for RTRResultType.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

class RTRResultTypeTransformer : Transform<Any?> {
    override fun read(s: String?): Any? {
        // Returns null when no wireName matches.
        return RTRResultType.values().find {
            x -> x.wireName == s
        }
    }

    override fun write(o: Any?): String {
        // Null input gives an empty string, and non-RTRResultType input throws ClassCastException.
        return (o as RTRResultType?)?.wireName ?: (o as RTRResultType?)?.name ?:""
    }
}
