package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Response to a Reconciliation request.
 */
@Root(name = "ReconciliationResponse")
data class RTRReconciliationResponse(
        /**
         * Response of Reconciliation request.
         */
        @field:SerializedName("Response")
        @Element(name = "Response", required = true)
        private val response: RTRResponse,
        /**
         * Specifies the type of reconciliation requested.
         */
        @field:SerializedName("ReconciliationType")
        @Attribute(name = "ReconciliationType", required = true)
        private val reconciliationType: RTRReconciliationType,
        /**
         * The totals of the matched and unmatched transactions
         */
        @field:SerializedName("TransactionTotals")
        @ElementList(entry = "TransactionTotals", inline = true, required = false)
        private val transactionTotals: List<RTRTransactionTotals>?,
        /**
         * Reference of the POI Reconciliation to which this message refers to.
         */
        @field:SerializedName("POIReconciliationID")
        @Attribute(name = "POIReconciliationID", required = false)
        private val poiReconciliationId: String?
)
