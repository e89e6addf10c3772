/*
 * Holds a transaction's rebate total, label and per-item rebates for XML and JSON, and every field
 * may be null when absent. The item list is inline, so each SaleItemRebate element sits directly
 * under Rebates with no wrapper element.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal
import org.simpleframework.xml.Element
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Rebate amounts included in this transaction
 */
@Root(name = "Rebates")
data class RTRRebates(
        @field:SerializedName("TotalRebate")
        @Element(name = "TotalRebate", required = false)
        private val totalRebate : BigDecimal?,
        /**
         * overall label of the rebates included in the transaction;
         * value is POI/Merchant specific
         */
        @field:SerializedName("RebateLabel")
        @Element(name = "RebateLabel", required = false)
        private val rebateLabel: String?,
        /**
         * Rebate information on the level of each sale item
         */
        @field:SerializedName("SaleItemRebate")
        @ElementList(entry = "SaleItemRebate", inline = true, required = false)
        private val saleItemRebate: List<RTRSaleItemRebate>?
){
    /**
     * Empty constructor for reflective deserializers; all three fields start null.
     */
    constructor() : this(null, null, null)
}
