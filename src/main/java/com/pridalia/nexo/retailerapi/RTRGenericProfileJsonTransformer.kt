/*
 * Lets Gson read and write RTRGenericProfile as its wire text, e.g. reading "Standard" yields
 * STANDARD.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/// <summary>Gson adapter mapping RTRGenericProfile to and from its wire value.</summary>
class RTRGenericProfileJsonTransformer : TypeAdapter<RTRGenericProfile>() {
	override fun read(input: JsonReader?): RTRGenericProfile? =
		input?.nextString()?.let {
			RTRGenericProfile.values().first { v -> v.wireValue == it }
		}

	/**
	 * Writing does nothing at all when output is null, so no token is emitted.
	 */
	override fun write(output: JsonWriter?, value: RTRGenericProfile?) {
		if (output != null) {
			output.value(value?.wireValue)
		}
	}
}
