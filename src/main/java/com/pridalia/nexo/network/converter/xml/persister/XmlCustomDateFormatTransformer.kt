/*
 * Simple XML transform for LocalDateTime. Read delegates to LocalDateTimeConverter.parse, which
 * returns the result in the system default zone. Write places the value in the system default
 * zone, applies C(ZoneOffset.j) and prints the result with the shared formatter.
 */
package com.pridalia.nexo.network.converter.xml.persister

import com.pridalia.nexo.platformtypes.LocalDateTimeConverter
import com.pridalia.nexo.platformtypes.formatter

import org.simpleframework.xml.transform.Transform
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZoneOffset
import org.threeten.bp.ZonedDateTime

internal class XmlCustomDateFormatTransformer : Transform<LocalDateTime> {
    override fun read(string: String): LocalDateTime {
        return LocalDateTimeConverter.parse(string)
    }

    override fun write(value: LocalDateTime): String {
        // A null preferred offset means a time in a daylight-saving overlap takes the earlier
        // offset, and a time in a gap shifts later by the gap.
        val zonedDateTime = ZonedDateTime
                .ofLocal(value, ZoneId.systemDefault(), null)
                .C(ZoneOffset.j)

        return formatter.format(zonedDateTime)
    }
}
