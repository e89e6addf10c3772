/*
 * Models the CheckData element for Simple XML and Gson. It holds five repeated child lists: bank
 * IDs, account numbers, check numbers and check-card numbers as strings, plus track data records.
 * TypeCode and Country are carried as attributes. Every property is private, optional and null by
 * default, so an absent child or attribute leaves null rather than an empty list.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.Attribute
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * Each field annotation is paired with an identical param annotation, which Simple XML uses to
 * match constructor parameters to fields, so the two must change together. Inline lists sit
 * directly under CheckData, so three CheckNumber children become a three-string list. Data-class
 * equality compares all seven properties.
 */
@Root(name = "CheckData")
data class RTRCheckData(
        @SerializedName("BankID")
        @field:ElementList(entry = "BankID", inline = true, required = false)
        @param:ElementList(entry = "BankID", inline = true, required = false)
        private val bankID: List<String>? = null,

        @SerializedName("AccountNumber")
        @field:ElementList(entry = "AccountNumber", inline = true, required = false)
        @param:ElementList(entry = "AccountNumber", inline = true, required = false)
        private val accountNumber: List<String>? = null,

        @SerializedName("CheckNumber")
        @field:ElementList(entry = "CheckNumber", inline = true, required = false)
        @param:ElementList(entry = "CheckNumber", inline = true, required = false)
        private val checkNumber: List<String>? = null,

        @SerializedName("TrackData")
        @field:ElementList(entry = "TrackData", inline = true, required = false)
        @param:ElementList(entry = "TrackData", inline = true, required = false)
        private val trackData: List<RTRTrackData>? = null,

        @SerializedName("CheckCardNumber")
        @field:ElementList(entry = "CheckCardNumber", inline = true, required = false)
        @param:ElementList(entry = "CheckCardNumber", inline = true, required = false)
        private val checkCardNumber: List<String>? = null,

        @SerializedName("TypeCode")
        @field:Attribute(name = "TypeCode", required = false)
        @param:Attribute(name = "TypeCode", required = false)
        private val typeCode: RTRCheckTypeCode? = null,

        @SerializedName("Country")
        @field:Attribute(name = "Country", required = false)
        @param:Attribute(name = "Country", required = false)
        private val country: String? = null
)
