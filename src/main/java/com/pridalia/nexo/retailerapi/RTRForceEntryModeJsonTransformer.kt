/*
 * Lets Gson read and write RTRForceEntryMode as its wire text; read scans values() for an exact,
 * case-sensitive match.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/// <summary>Gson adapter mapping RTRForceEntryMode to and from its wire value.</summary>
class RTRForceEntryModeJsonTransformer : TypeAdapter<RTRForceEntryMode>() {
	override fun read(input: JsonReader?): RTRForceEntryMode? =
		input?.nextString()?.let {
			RTRForceEntryMode.values().first { v -> v.wireValue == it }
		}

	override fun write(output: JsonWriter?, value: RTRForceEntryMode?) {
		if (output != null) {
			// A null value reaches JsonWriter.value as null, which Gson writes as JSON null.
			output.value(value?.wireValue)
		}
	}
}
