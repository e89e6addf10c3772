/*
 * Exposes the internal formatter used by both the JSON and XML date writers.
 */
@file:JvmName("LocalDateTimeConverterKt")

package com.pridalia.nexo.platformtypes

import org.threeten.bp.format.DateTimeFormatter

internal val formatter: DateTimeFormatter = DateTimeFormatter.c()
