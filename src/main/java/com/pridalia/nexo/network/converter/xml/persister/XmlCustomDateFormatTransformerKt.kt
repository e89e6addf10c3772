/*
 * Builds a private file-level formatter from DateTimeFormatter.c() when this file class
 * initializes.
 */
@file:JvmName("XmlCustomDateFormatTransformerKt")

package com.pridalia.nexo.network.converter.xml.persister

import org.threeten.bp.format.DateTimeFormatter

private val initializedFormatter = DateTimeFormatter.c()
