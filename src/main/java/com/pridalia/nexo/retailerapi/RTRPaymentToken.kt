/*
 * Holds one payment token, read from and written to XML by Simple XML and to JSON by Gson, using
 * the same names in both formats.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.annotations.SerializedName

import org.simpleframework.xml.Attribute
import org.simpleframework.xml.Root

/**
 * Each value is an attribute of PaymentToken. A missing ExpiryDateTime stays null, but a missing
 * TokenRequestedType or TokenValue makes XML reading fail.
 */
@Root(name = "PaymentToken")
data class RTRPaymentToken(
    @field:Attribute(name = "TokenRequestedType", required = true)
    @param:Attribute(name = "TokenRequestedType", required = true)
    @SerializedName("TokenRequestedType")
    val tokenRequestedType: RTRTokenRequestedType,

    @field:Attribute(name = "TokenValue", required = true)
    @param:Attribute(name = "TokenValue", required = true)
    @SerializedName("TokenValue")
    val tokenValue: String,

    @field:Attribute(name = "ExpiryDateTime", required = false)
    @param:Attribute(name = "ExpiryDateTime", required = false)
    @SerializedName("ExpiryDateTime")
    val expiryDateTime: String? = null
)
