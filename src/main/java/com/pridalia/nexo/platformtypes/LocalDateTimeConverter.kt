package com.pridalia.nexo.platformtypes

import org.threeten.bp.Clock
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import org.threeten.bp.ZoneId
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.jdk8.Jdk8Methods

/**
 * Converts textual representations of date and time to LocalDateTime object.
 */
class LocalDateTimeConverter {

    companion object {

        /**
         * Parsing date time to LocalDateTime object.
         *
         * @param dateTime textual representation of a date and time to to be parsed
         * @return LocalDateTime object - converted textual representation of a date and time
         */
        fun parse(dateTime: String): LocalDateTime {
            return try {
                val formatter = DateTimeFormatter.g
                Jdk8Methods.requireNonNull(formatter, "formatter")
                formatter.parse(dateTime, ZonedDateTime.FROM)
            } catch (parsingDateTimeError: Exception) {
                // Fallback: date and zone from the text, time of day from the current clock in that zone
                val zoneOffset = DateTimeFormatter.f.parse(dateTime)
                val offset = ZoneId.from(zoneOffset)
                val localDate = LocalDate.from(zoneOffset)
                val clock = Clock.c()
                val instant = clock.instant()
                val clockZone = clock.zone
                Jdk8Methods.requireNonNull(instant, "instant")
                Jdk8Methods.requireNonNull(clockZone, "zone")

                ZonedDateTime.ofLocal(
                    LocalDateTime.of(localDate, ZonedDateTime.x(instant.e, instant.f, clockZone).C(offset).e.f),
                    offset,
                    null
                )
            }
                .C(ZoneId.systemDefault())
                .e
        }
    }
}
