/*
 * Lets Gson read and write RTRIdentificationType as its wire text.
 */
package com.pridalia.nexo.retailerapi

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/// <summary>Gson adapter mapping RTRIdentificationType to and from its wire value.</summary>
class RTRIdentificationTypeJsonTransformer : TypeAdapter<RTRIdentificationType>() {
	override fun read(input: JsonReader?): RTRIdentificationType? =
		input?.nextString()?.let {
			// Matching is exact, so "barcode" throws NoSuchElementException while "BarCode" yields
			// BARCODE.
			RTRIdentificationType.values().first { v -> v.wireValue == it }
		}

	/**
	 * With a null value, Gson writes JSON null.
	 */
	override fun write(output: JsonWriter?, value: RTRIdentificationType?) {
		if (output != null) {
			output.value(value?.wireValue)
		}
	}
}
