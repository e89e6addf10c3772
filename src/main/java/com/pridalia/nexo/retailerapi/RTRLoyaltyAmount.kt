/*
 * Describes a loyalty amount by its unit and its currency, both optional XML attributes with JSON
 * keys of the same names.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * The unit is an enum, which RTRLoyaltyUnitTransformer and RTRLoyaltyUnitJsonTransformer convert
 * to and from its jsonValue text.
 */
@Root(name="LoyaltyAmount")
data class RTRLoyaltyAmount(
    @field:Attribute(name = "LoyaltyUnit", required = false)
    @param:Attribute(name = "LoyaltyUnit", required = false)
    @SerializedName("LoyaltyUnit")
    val loyaltyUnit: RTRLoyaltyUnit?=null,
    @field:Attribute(name = "Currency", required = false)
    @param:Attribute(name = "Currency", required = false)
    @SerializedName("Currency")
    val currency: String?=null
)
{
}
