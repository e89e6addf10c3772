/*
 * Three outcomes, each stored with its exact, case-sensitive wire text.
 */
package com.pridalia.nexo.retailerapi

/**
 * Overall outcome of request as reported by POI System.
 */
enum class RTRResultType(val wireName:String) {
    SUCCESS("Success"),
    FAILURE("Failure"),
    PARTIAL("Partial")
}
