package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Request for Reconciliation.
 */
@Root(name = "ReconciliationRequest")
data class RTRReconciliationRequest(
        /**
         * Specifies the type of reconciliation to be performed.
         */
        @field:SerializedName("ReconciliationType")
        @Attribute(name = "ReconciliationType", required = true)
        private val reconciliationType: RTRReconciliationType,
        /**
         * Acquirer to which reconciliation request applies
         * When absent, means no filter is applied and the request is performed for all acquirers.
         */
        @field:SerializedName("AcquirerID")
        @ElementList(entry = "AcquirerID", inline = true, required = false)
        private val acquirerID: List<String>?,
        /**
         * Reference of the POI Reconciliation to which this message refers to.
         */
        @field:SerializedName("POIReconciliationID")
        @Attribute(name = "POIReconciliationID", required = false)
        private val poiReconciliationId: String?
)
