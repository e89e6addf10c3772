/*
 * Simple XML transform that maps RTRTransactionType to and from its wireName.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

class RTRTransactionTypeTransformer : Transform<RTRTransactionType> {

    @Throws(Exception::class)
    override fun read(value: String): RTRTransactionType? {
        // An unrecognized string yields null rather than an error.
        return RTRTransactionType.values().firstOrNull { it.wireName == value }
    }

    @Throws(Exception::class)
    override fun write(value: RTRTransactionType?): String {
        // A null value is written as an empty string.
        return value?.wireName ?: ""
    }
}
