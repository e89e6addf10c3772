/*
 * Holds one cash denomination and its count. Simple XML maps them to XML attributes and Gson maps
 * them to JSON, both under the same names.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import java.math.BigDecimal

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * Both attributes are required when parsing.
 */
@Root(name = "CoinsOrBills")
public data class RTRCoinsOrBills public constructor(

    @SerializedName("UnitValue")
    @param:Attribute(name = "UnitValue", required = true)
    @field:Attribute(name = "UnitValue", required = true)
    val unitValue: BigDecimal,

    @SerializedName("Number")
    @param:Attribute(name = "Number", required = true)
    @field:Attribute(name = "Number", required = true)
    val number: Int

)
