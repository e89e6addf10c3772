/*
 * Lists the loyalty units, points or money, each with the text used for it in XML and JSON.
 */
package com.pridalia.nexo.retailerapi

enum class RTRLoyaltyUnit(val jsonValue: String) {
    POINT("Point"),
    MONETARY("Monetary"),
}
