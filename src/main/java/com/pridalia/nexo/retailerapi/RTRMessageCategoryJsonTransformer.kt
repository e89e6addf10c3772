/*
 * Gson adapter that writes a message category as its wireValue and reads it back, so JSON
 * "Transaction Report" becomes TRANSACTION_REPORT.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

class RTRMessageCategoryJsonTransformer : TypeAdapter<RTRMessageCategory>() {
    override fun write(out: JsonWriter?, value: RTRMessageCategory?) {
        if (out == null) { return }

        out.value(value?.wireValue)
    }

    override fun read(input: JsonReader?): RTRMessageCategory? {
        if (input == null) { return null }

        val enumValue = input.nextString() ?: return null

        // A string that matches no wireValue, case included, makes first throw
        // NoSuchElementException.
        return RTRMessageCategory.values().first { it.wireValue == enumValue }
    }
}
