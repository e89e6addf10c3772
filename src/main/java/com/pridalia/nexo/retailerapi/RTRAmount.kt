/*
 * Pairs a currency code with an exact decimal amount, both as required XML attributes. BigDecimal
 * keeps the scale, so 12.50 is not turned into 12.5.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

import org.simpleframework.xml.Attribute

internal data class RTRAmount(
    @field:Attribute(name = "Currency", required = true)
    @param:Attribute(name = "Currency", required = true)
    @field:SerializedName("Currency")
    private val currency: String,
    @field:Attribute(name = "AmountValue", required = true)
    @param:Attribute(name = "AmountValue", required = true)
    @field:SerializedName("AmountValue")
    private val amountValue: BigDecimal
)
