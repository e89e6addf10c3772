/*
 * Message kinds, used as RetailerAbortRequest's messageCategory; reordering entries shifts their
 * ordinals.
 */
package com.pridalia.nexo.retailernetwork.model.common

internal enum class RetailerMessageType {
    LOGIN,
    PAYMENT,
    CANCELLATION,
    ABORT,
    CARD_ACQUISITION
}
