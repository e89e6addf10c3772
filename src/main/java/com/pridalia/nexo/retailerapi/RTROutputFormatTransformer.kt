/*
 * A Simple XML transform between RTROutputFormat and its wire string.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

class RTROutputFormatTransformer: Transform<RTROutputFormat> {
    override fun read(value: String?): RTROutputFormat? {
        // Input that is null or unknown yields null.
        return RTROutputFormat.values().firstOrNull{ it.value == value }
    }

    override fun write(value: RTROutputFormat?): String {
        // A null format is written as an empty string.
        return value?.value ?: ""
    }

}
