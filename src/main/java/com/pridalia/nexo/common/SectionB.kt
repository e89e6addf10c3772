/*
 * Singleton holding a private byte array encoded in UTF-8 from an empty string.
 */
package com.pridalia.nexo.common

import kotlin.text.Charsets

object SectionB {
    private val emptyBytes = "".toByteArray(Charsets.UTF_8)
}
