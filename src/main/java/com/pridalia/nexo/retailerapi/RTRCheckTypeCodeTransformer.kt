/*
 * Converts RTRCheckTypeCode constants to and from wire strings for Simple XML by matching
 * wireValue.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

/**
 * CheckTypeCodeTransformer
 */

internal class RTRCheckTypeCodeTransformer: Transform<RTRCheckTypeCode> {
    @Throws(Exception::class)
    override fun read(value: String?): RTRCheckTypeCode? {
        // The comparison is exact and case-sensitive, and an unmatched string returns null rather
        // than throwing.
        RTRCheckTypeCode.values().forEach {
            if (it.wireValue == value) {
                return it
            }
        }
        return null
    }

    @Throws(Exception::class)
    override fun write(value: RTRCheckTypeCode?): String {
        return value?.wireValue ?: value?.name ?: ""
    }
}
