/*
 * Currency conversion details; amounts, rate and markup are Strings, and customerApprovedFlag
 * defaults to false yet still accepts an explicit null.
 */
package com.pridalia.nexo.retailernetwork.model.common.payment

internal data class RetailerCurrencyConversion(
    val customerApprovedFlag: Boolean? = false,
    val convertedAmount: String?,
    val rate: String?,
    val markup: String?,
    val declaration: String?,
    val commission: String?
)
