/*
 * Describes one payment transaction as a PaymentTransaction element. AmountsReq is required, while
 * the original transaction, the transaction conditions and the sale items are optional children
 * that default to null.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Sale items form an inline list, so each one appears as a repeated SaleItem element directly
 * inside PaymentTransaction, with no wrapping element. When no SaleItem is present, the list stays
 * null rather than empty.
 */
@Root(name = "PaymentTransaction")
data class RTRPaymentTransaction(
    @field:Element(name = "AmountsReq", required = true)
    @param:Element(name = "AmountsReq", required = true)
    @SerializedName("AmountsReq")
    val amountsReq: RTRAmountsReq,

    @field:Element(name = "OriginalPOITransaction", required = false)
    @param:Element(name = "OriginalPOITransaction", required = false)
    @SerializedName("OriginalPOITransaction")
    val originalPoiTransaction: RTROriginalPOITransaction? = null,

    @field:Element(name = "TransactionConditions", required = false)
    @param:Element(name = "TransactionConditions", required = false)
    @SerializedName("TransactionConditions")
    val transactionConditions: RTRTransactionConditions? = null,

    @field:ElementList(entry = "SaleItem", inline = true, required = false)
    @param:ElementList(entry = "SaleItem", inline = true, required = false)
    @SerializedName("SaleItem")
    val saleItem: List<RTRSaleItem>? = null
)
