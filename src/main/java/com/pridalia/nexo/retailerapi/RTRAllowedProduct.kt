/*
 * Describes one product that may be bought. An optional label and extra info are inline
 * ProductLabel and AdditionalProductInfo elements. ProductCode and EanUpc are optional attributes.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Every property defaults to null and is not required, so an AllowedProduct carrying none of them
 * still reads and builds. All are private and show only through equals, hashCode and toString.
 */
@Root(name = "AllowedProduct")
internal data class RTRAllowedProduct(
    @field:ElementList(entry = "ProductLabel", required = false, inline = true)
    @param:ElementList(entry = "ProductLabel", required = false, inline = true)
    @field:SerializedName("ProductLabel")
    private val productLabel: String? = null,

    @field:ElementList(entry = "AdditionalProductInfo", required = false, inline = true)
    @param:ElementList(entry = "AdditionalProductInfo", required = false, inline = true)
    @field:SerializedName("AdditionalProductInfo")
    private val additionalProductInfo: String? = null,

    @field:Attribute(name = "ProductCode", required = false)
    @param:Attribute(name = "ProductCode", required = false)
    @field:SerializedName("ProductCode")
    private val productCode: String? = null,

    @field:Attribute(name = "EanUpc", required = false)
    @param:Attribute(name = "EanUpc", required = false)
    @field:SerializedName("EanUpc")
    private val eanUpc: String? = null,
)
