/*
 * Describes one product that may be bought. An optional label and extra info are single
 * ProductLabel and AdditionalProductInfo child elements. ProductCode and EanUpc are optional attributes.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Every property defaults to null and is not required, so an AllowedProduct carrying none of them
 * still reads and builds. All are private and show only through equals, hashCode and toString.
 */
@Root(name = "AllowedProduct")
internal data class RTRAllowedProduct(
    @field:Element(name = "ProductLabel", required = false)
    @param:Element(name = "ProductLabel", required = false)
    @field:SerializedName("ProductLabel")
    private val productLabel: String? = null,

    @field:Element(name = "AdditionalProductInfo", required = false)
    @param:Element(name = "AdditionalProductInfo", required = false)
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
