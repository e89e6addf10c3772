/*
 * Pairs the sale data with the card acquisition transaction settings to form the
 * CardAcquisitionRequest element. Both children are required for XML and non-nullable in Kotlin.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The same child names are used for Gson and Simple XML, so one instance maps to matching keys in
 * either format.
 */
@Root(name="CardAcquisitionRequest")
public data class RTRCardAcquisitionRequest(

        /**
         * [RTRSaleData]
         * Required
         *
         * Data about the sale.
         */
        @SerializedName("SaleData")
        @Element(name="SaleData", required=true)
        val saleData: RTRSaleData,

        /**
         * [RTRCardAcquisitionTransaction]
         * Required
         *
         * Data about the card acquisition transaction.
         */
        @SerializedName("CardAcquisitionTransaction")
        @Element(name="CardAcquisitionTransaction", required=true)
        val cardAcquisitionTransaction: RTRCardAcquisitionTransaction
)
