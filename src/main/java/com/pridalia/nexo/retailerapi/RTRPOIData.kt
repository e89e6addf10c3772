/*
 * Holds the POI-side identifiers of a transaction: an optional POITransactionID child element and
 * an optional POIReconciliationID attribute.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.Root

/**
 * POITransactionID is typed here as RTRSaleTransactionID, whereas RTROriginalPOITransaction uses
 * RTRPOITransactionID for an element of the same name.
 */
@Root(name="POIData")
data class RTRPOIData(
    @field:Element(name="POITransactionID", required=false)
    @param:Element(name="POITransactionID", required=false)
    @SerializedName("POITransactionID") val poiTransactionId: RTRSaleTransactionID? = null,
    @field:Attribute(name="POIReconciliationID", required=false)
    @param:Attribute(name="POIReconciliationID", required=false)
    @SerializedName("POIReconciliationID") val poiReconciliationId: String? = null,
)
