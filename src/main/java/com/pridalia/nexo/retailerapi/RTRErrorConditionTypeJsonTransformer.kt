/*
 * Lets Gson read and write RTRErrorConditionType as its wire text instead of the constant name.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/// <summary>Gson adapter mapping RTRErrorConditionType to and from its wire value.</summary>
class RTRErrorConditionTypeJsonTransformer : TypeAdapter<RTRErrorConditionType>() {
	override fun read(input: JsonReader?): RTRErrorConditionType? =
		input?.nextString()?.let {
			// first throws NoSuchElementException when no constant's wireValue equals the string
			// read.
			RTRErrorConditionType.values().first { v -> v.wireValue == it }
		}

	override fun write(output: JsonWriter?, value: RTRErrorConditionType?) {
		if (output != null) {
			output.value(value?.wireValue)
		}
	}
}
