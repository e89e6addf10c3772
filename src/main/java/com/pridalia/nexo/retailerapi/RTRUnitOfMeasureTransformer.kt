/*
 * Simple XML transform between RTRUnitOfMeasure and its wireName.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

class RTRUnitOfMeasureTransformer : Transform<RTRUnitOfMeasure> {

    @Throws(Exception::class)
    override fun read(value: String): RTRUnitOfMeasure? {
        // Unknown strings give null instead of throwing.
        return RTRUnitOfMeasure.values().firstOrNull { it.wireName == value }
    }

    @Throws(Exception::class)
    override fun write(value: RTRUnitOfMeasure?): String {
        // A null value is written as an empty string.
        return value?.wireName ?: ""
    }
}
