/*
 * Gson adapter for LocalDateTime. Read hands the value taken from the reader to
 * LocalDateTimeConverter.parse, which returns it in the system default zone. Write places the
 * value in the system default zone, applies C(ZoneOffset.j) and prints the result with the shared
 * formatter.
 */
package com.pridalia.nexo.network.converter.json

import com.pridalia.nexo.platformtypes.LocalDateTimeConverter
import com.pridalia.nexo.platformtypes.formatter
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

internal class JsonCustomDateFormatTransformer : TypeAdapter<LocalDateTime>() {
    override fun read(reader: JsonReader?): LocalDateTime {
        val string = reader!!.Z()
        return LocalDateTimeConverter.parse(string)
    }

    override fun write(writer: JsonWriter?, value: LocalDateTime?) {
        // With no preferred offset, a local time repeated in a daylight-saving overlap takes the
        // earlier offset, and a time inside a gap moves later by the gap's length.
        val zonedDateTime = ZonedDateTime
            .ofLocal(value!!, ZoneId.systemDefault(), null)
            .C(ZoneOffset.j)
        val date = formatter.format(zonedDateTime)

        writer!!.O(date)
    }
}
