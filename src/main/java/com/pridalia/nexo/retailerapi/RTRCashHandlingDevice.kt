/*
 * Models the CashHandlingDevice element for Simple XML and Gson as a repeated CoinsOrBills child
 * list plus the CashHandlingOKFlag and Currency attributes, all held in private non-null
 * properties.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Every item is marked required, so Simple XML rejects input that lacks the list or either
 * attribute rather than filling in a default.
 */
@Root(name = "CashHandlingDevice")
data class RTRCashHandlingDevice(
        @SerializedName("CoinsOrBills")
        @field:ElementList(entry = "CoinsOrBills", inline = true, required = true)
        @param:ElementList(entry = "CoinsOrBills", inline = true, required = true)
        private val coinsOrBills: List<RTRCoinsOrBills>,

        @SerializedName("CashHandlingOKFlag")
        @field:Attribute(name = "CashHandlingOKFlag", required = true)
        @param:Attribute(name = "CashHandlingOKFlag", required = true)
        private val cashHandlingOkFlag: Boolean,

        @SerializedName("Currency")
        @field:Attribute(name = "Currency", required = true)
        @param:Attribute(name = "Currency", required = true)
        private val currency: String)
