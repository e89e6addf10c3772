/*
 * Converts RTRPaymentInstrumentType to and from a JSON string for Gson, using each constant's
 * label rather than its Kotlin name.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RTRPaymentInstrumentTypeJsonTransformer : TypeAdapter<RTRPaymentInstrumentType>() {
    /**
     * A null enum value is written as a JSON null by value(null). A null writer writes nothing.
     */
    override fun write(out: JsonWriter?, value: RTRPaymentInstrumentType?) {
        if (out != null) {
            out.value(value?.label)
        }
    }

    override fun read(input: JsonReader?): RTRPaymentInstrumentType? {
        // The string is compared with each label exactly and case-sensitively, so "Card" gives
        // CARD but "card" falls through to the error branch. A null reader returns null without
        // reading anything.
        input?.nextString()?.let {
            when (it) {
                RTRPaymentInstrumentType.CARD.label -> {
                    return RTRPaymentInstrumentType.CARD
                }
                RTRPaymentInstrumentType.CHECK.label -> {
                    return RTRPaymentInstrumentType.CHECK
                }
                RTRPaymentInstrumentType.MOBILE.label -> {
                    return RTRPaymentInstrumentType.MOBILE
                }
                RTRPaymentInstrumentType.STOREDVALUE.label -> {
                    return RTRPaymentInstrumentType.STOREDVALUE
                }
                RTRPaymentInstrumentType.CASH.label -> {
                    return RTRPaymentInstrumentType.CASH
                }
                else -> {
                    // An unknown label throws instead of returning null, unlike the XML
                    // transformer, so the exception propagates out of Gson's read.
                    throw NoSuchElementException("Array contains no element matching the predicate.")
                }
            }
        } ?: return null
    }
}
