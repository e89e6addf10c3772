/*
 * Carries the statement references that the sale system sends to the issuer, mapped for XML and
 * JSON.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName
import org.simpleframework.xml.ElementList
import org.simpleframework.xml.Root

/**
 * The inline list writes each reference as its own StatementReference element, so two strings give
 * two sibling elements, while JSON holds them as one array.
 */
@Root(name = "SaleToIssuerData")
data class RTRSaleToIssuerData(

    @ElementList(entry = "StatementReference", inline = true, required = false)
    @get:JvmName("getStatementReference")
    @SerializedName("StatementReference")
    private val statementReference: List<String>? = null
)
