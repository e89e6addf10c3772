/*
 * Simple XML Transform between RTRCustomerOrderReq and its wire text.
 */
package com.pridalia.nexo.retailerapi

import org.simpleframework.xml.transform.Transform

/**
 * CustomerOrderReqTransformer
 */

internal class RTRCustomerOrderReqTransformer : Transform<RTRCustomerOrderReq> {

    @Throws(Exception::class)
    override fun read(value: String?): RTRCustomerOrderReq? {
        // Matches text exactly against each wireValue, so "open" returns null, not OPEN.
        RTRCustomerOrderReq.values().forEach {
            if (it.wireValue == value) {
                return it
            }
        }
        return null
    }

    @Throws(Exception::class)
    override fun write(value: RTRCustomerOrderReq?): String {
        // Null input writes an empty string.
        return value?.wireValue ?: value?.name ?: ""
    }
}
