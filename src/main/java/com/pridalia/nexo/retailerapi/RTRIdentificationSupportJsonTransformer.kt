/*
 * Lets Gson read and write RTRIdentificationSupport as its wire text instead of the constant name,
 * e.g. HYBRIDCARD travels as "HybridCard".
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/// <summary>Gson adapter mapping RTRIdentificationSupport to and from its wire value.</summary>
class RTRIdentificationSupportJsonTransformer : TypeAdapter<RTRIdentificationSupport>() {
	/**
	 * A null reader yields null without consuming anything.
	 */
	override fun read(input: JsonReader?): RTRIdentificationSupport? =
		input?.nextString()?.let {
			RTRIdentificationSupport.values().first { v -> v.wireValue == it }
		}

	override fun write(output: JsonWriter?, value: RTRIdentificationSupport?) {
		if (output != null) {
			output.value(value?.wireValue)
		}
	}
}
