/*
 * Describes a currency conversion for XML and JSON binding. The customer approval flag and
 * converted amount are required child elements, while rate, markup, commission and declaration are
 * optional.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Each annotation is repeated on the constructor parameter and the field so Simple XML can build
 * this immutable class through its constructor. Absent optional elements arrive as null, and rate,
 * markup and commission stay as unparsed text.
 */
@Root(name = "CurrencyConversion")
public data class RTRCurrencyConversion public constructor(

    @SerializedName("CustomerApprovedFlag")
    @param:Element(name = "CustomerApprovedFlag", required = true)
    @field:Element(name = "CustomerApprovedFlag", required = true)
    val customerApprovedFlag: Boolean,

    @SerializedName("ConvertedAmount")
    @param:Element(name = "ConvertedAmount", required = true)
    @field:Element(name = "ConvertedAmount", required = true)
    val convertedAmount: RTRAmount,

    @SerializedName("Rate")
    @param:Element(name = "Rate", required = false)
    @field:Element(name = "Rate", required = false)
    val rate: String?,

    @SerializedName("Markup")
    @param:Element(name = "Markup", required = false)
    @field:Element(name = "Markup", required = false)
    val markup: String?,

    @SerializedName("Commission")
    @param:Element(name = "Commission", required = false)
    @field:Element(name = "Commission", required = false)
    val commission: String?,

    @SerializedName("Declaration")
    @param:Element(name = "Declaration", required = false)
    @field:Element(name = "Declaration", required = false)
    val declaration: String?

)
