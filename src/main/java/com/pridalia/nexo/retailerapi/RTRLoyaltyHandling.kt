/*
 * Lists the loyalty handling modes, each paired with the exact text used for it in XML and JSON.
 */
package com.pridalia.nexo.retailerapi

enum class RTRLoyaltyHandling(val jsonValue: String) {
    FORBIDDEN("Forbidden"),
    PROCESSED("Processed"),
    ALLOWED("Allowed"),
    PROPOSED("Proposed"),
    REQUIRED("Required"),
}
