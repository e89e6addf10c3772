/*
 * Carries data the sale system passes to the acquirer, here only an optional PoNumber element.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * When poNumber is null, the element is written without a PoNumber child.
 */
@Root(name = "SaleToAcquirerData")
data class RTRSaleToAcquirerData(

    @Element(name = "PoNumber", required = false)
    @get:JvmName("getPoNumber")
    @SerializedName("PoNumber")
    private val poNumber: String? = null,
)
