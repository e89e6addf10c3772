/*
 * Lists the kinds of check, each paired with its exact wire text.
 */
package com.pridalia.nexo.retailerapi

enum class RTRCheckTypeCode(val wireValue: String) {
    /* Check is personal */
    PERSONAL("Personal"),

    /** Check is company  */
    COMPANY("Company");
}
