/*
 * Order filter values, each carrying its exact wire string, e.g. OPEN as "Open".
 */
package com.pridalia.nexo.retailerapi

public enum class RTRCustomerOrderReq(
    internal val wireValue: String
) {

    OPEN("Open"),

    CLOSED("Closed"),

    BOTH("Both")
}
