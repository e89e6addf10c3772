/*
 * Holds the barcode type of an output barcode as an optional XML attribute and as a Gson key of
 * the same name.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * Because the attribute is not required, a missing BarcodeType reads back as null.
 */
@Root(name="OutputBarcode")
data class RTROutputBarcode(
    @field:Attribute(name="BarcodeType", required=false)
    @param:Attribute(name="BarcodeType", required=false)
    @SerializedName("BarcodeType") val barcodeType: RTRBarcodeType? = null,
)
