/*
 * Lets Gson read and write RTRGlobalStatus as its wire text.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/// <summary>Gson adapter mapping RTRGlobalStatus to and from its wire value.</summary>
class RTRGlobalStatusJsonTransformer : TypeAdapter<RTRGlobalStatus>() {
	override fun read(input: JsonReader?): RTRGlobalStatus? =
		input?.nextString()?.let {
			// Reading "OK" yields OK; any text matching no wireValue, such as "ok", throws
			// NoSuchElementException.
			RTRGlobalStatus.values().first { v -> v.wireValue == it }
		}

	override fun write(output: JsonWriter?, value: RTRGlobalStatus?) {
		if (output != null) {
			output.value(value?.wireValue)
		}
	}
}
