/*
 * Carries the reply to a card acquisition request: the result, the sale data and the
 * point-of-interaction data, each a required child element.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * The Kotlin property poiData maps to POIData in both formats. The annotations fix the wire names,
 * so renaming a property leaves the format unchanged as long as the annotations stay.
 */
@Root(name="CardAcquisitionResponse")
public data class RTRCardAcquisitionResponse(
        /**
         * [RTRResponse]
         * Required
         *
         * Result of the card acquisition request.
         */
        @SerializedName("Response")
        @Element(name="Response", required=true)
        val response: RTRResponse,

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
         * [RTRPOIData]
         * Required
         *
         * Data about the point of interaction.
         */
        @SerializedName("POIData")
        @Element(name="POIData", required=true)
        val poiData: RTRPOIData)
