/*
 * Lists token request kinds, each with its exact wire text.
 */
package com.pridalia.nexo.retailerapi

enum class RTRTokenRequestedType(val wireValue: String) {
    TRANSACTION("Transaction"),
    CUSTOMER("Customer")
}
