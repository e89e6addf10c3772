/*
 * Message types, each holding its exact wire string.
 */
package com.pridalia.nexo.retailerapi

enum class RTRMessageType(val wireValue: String) {
    REQUEST("Request"),
    RESPONSE("Response"),
    NOTIFICATION("Notification")
}
