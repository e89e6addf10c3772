/*
 * Zero-argument Kotlin lambda class whose invoke always throws a NullPointerException.
 */
package com.pridalia.nexo.platformtypes

import kotlin.jvm.internal.Lambda

internal class HexNumericBytesNumberFunction protected constructor() : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? = throw NullPointerException()
}
