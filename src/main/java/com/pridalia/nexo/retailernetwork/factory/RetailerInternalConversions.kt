/*
 * Shares one module-internal ThreeTenBP DateTimeFormatter, created once when this file's class
 * loads.
 */
package com.pridalia.nexo.retailernetwork.factory

import org.threeten.bp.format.DateTimeFormatter

internal val ConverterWithFormat = DateTimeFormatter.c()
