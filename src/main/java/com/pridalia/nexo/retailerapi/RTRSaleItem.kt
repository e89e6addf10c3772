/*
 * Describes one sold line item so it can be written to or read from both XML, through the Simple
 * XML annotations, and JSON, through Gson. Each field uses the same PascalCase name in both
 * formats. Every constructor parameter defaults to null, so an item can be built with only the
 * fields a message needs. Because all parameters have defaults, Kotlin also generates a
 * no-argument constructor.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * ItemID, ProductCode, EanUpc and ItemAmount are XML attributes on the SaleItem element, and the
 * other fields are child elements; with required set to false, a missing value is accepted on
 * read. Quantity is text, and UnitPrice and ItemAmount are BigDecimals, so an amount such as 2.49
 * keeps its decimals exactly.
 */
@Root(name = "SaleItem")
data class RTRSaleItem(

    @field:Element(name = "UnitOfMeasure", required = false)
    @param:Element(name = "UnitOfMeasure", required = false)
    @get:JvmName("getUnitOfMeasure")
    @SerializedName("UnitOfMeasure")
    private val unitOfMeasure : RTRUnitOfMeasure? = null,

    @field:Element(name = "Quantity", required = false)
    @param:Element(name = "Quantity", required = false)
    @get:JvmName("getQuantity")
    @SerializedName("Quantity")

    private val quantity : String?=null,

    @field:Element(name = "UnitPrice", required = false)
    @param:Element(name = "UnitPrice", required = false)
    @get:JvmName("getUnitPrice")
    @SerializedName("UnitPrice")
    private val unitPrice : BigDecimal?=null,

    @field:Element(name = "TaxCode", required = false)
    @param:Element(name = "TaxCode", required = false)
    @get:JvmName("getTaxCode")
    @SerializedName("TaxCode")
    private val taxCode : String?=null,

    @field:Element(name = "SaleChannel", required = false)
    @param:Element(name = "SaleChannel", required = false)
    @get:JvmName("getSaleChannel")
    @SerializedName("SaleChannel")
    private val saleChannel : String? = null,

    @field:Element(name = "ProductLabel", required = false)
    @param:Element(name = "ProductLabel", required = false)
    @get:JvmName("getProductLabel")
    @SerializedName("ProductLabel")
    private val productLabel : String? = null,

    @field:Element(name = "AdditionalProductInfo", required = false)
    @param:Element(name = "AdditionalProductInfo", required = false)
    @get:JvmName("getAdditionalProductInfo")
    @SerializedName("AdditionalProductInfo")
    private val additionalProductInfo : String?= null,

    @field:Attribute(name = "ItemID", required = false)
    @param:Attribute(name = "ItemID", required = false)
    @get:JvmName("getItemID")
    @SerializedName("ItemID")
    private val itemID : Int?=null,

    @field:Attribute(name = "ProductCode", required = false)
    @param:Attribute(name = "ProductCode", required = false)
    @get:JvmName("getProductCode")
    @SerializedName("ProductCode")
    private val productCode : String?=null,

    @field:Attribute(name = "EanUpc", required = false)
    @param:Attribute(name = "EanUpc", required = false)
    @get:JvmName("getEanUpc")
    @SerializedName("EanUpc")
    private val eanUpc : String? = null,

    @field:Attribute(name = "ItemAmount", required = false)
    @param:Attribute(name = "ItemAmount", required = false)
    @get:JvmName("getItemAmount")
    @SerializedName("ItemAmount")
    private val itemAmount : BigDecimal?=null,
    
)
