/*
 * Message classes, each holding its exact wire string.
 */
package com.pridalia.nexo.retailerapi

enum class RTRMessageClass(val wireValue: String) {
    SERVICE("Service"),
    DEVICE("Device"),
    EVENT("Event")
}
