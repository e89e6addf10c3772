/*
 * Zero-argument Kotlin lambda class whose invoke calls bytesToHexString with null, discards the
 * result, and then always throws a NullPointerException.
 */
package com.pridalia.nexo.platformtypes

import com.pridalia.nexo.platformtypes.extensions.bytesToHexString

import kotlin.jvm.internal.Lambda

internal class CompressedNumericBytesNumberFunction protected constructor() : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        bytesToHexString(null)
        throw NullPointerException()
    }
}
