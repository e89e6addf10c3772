/*
 * Describes a rebate applied to a sold item, mapped to XML with Simple XML annotations and to JSON
 * with Gson under matching names. Every field is optional and defaults to null, so a rebate can
 * carry only a label or only an amount.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * Unlike RTRSaleItem, Quantity and ItemAmount are BigDecimal here, so a value such as 0.50 keeps
 * its scale and the two classes do not share amount types.
 */
@Root(name = "SaleItemRebate")
data class RTRSaleItemRebate(

    @Element(name = "UnitOfMeasure", required = false)
    @get:JvmName("getUnitOfMeasure")
    @SerializedName("UnitOfMeasure")
    private val unitOfMeasure : RTRUnitOfMeasure? = null,

    @Element(name = "Quantity", required = false)
    @get:JvmName("getQuantity")
    @SerializedName("Quantity")
    private val quantity : BigDecimal? = null,

    @Element(name = "RebateLabel", required = false)
    @get:JvmName("getRebateLabel")
    @SerializedName("RebateLabel")
    private val rebateLabel : String? = null,

    @Attribute(name = "ItemID", required = false)
    @get:JvmName("getItemId")
    @SerializedName("ItemID")
    private val itemId : Int? = null,

    @Attribute(name = "ProductCode", required = false)
    @get:JvmName("getProductCode")
    @SerializedName("ProductCode")
    private val productCode : String? = null,

    @Attribute(name = "ItemAmount", required = false)
    @get:JvmName("getItemAmount")
    @SerializedName("ItemAmount")
    private val itemAmount : BigDecimal? = null,

)
