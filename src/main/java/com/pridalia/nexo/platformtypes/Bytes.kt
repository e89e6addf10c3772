package com.pridalia.nexo.platformtypes

import com.pridalia.nexo.platformtypes.extensions.bytesToHexString

/**
 * Bytes encoded data.
 */
open class Bytes(

    /**
     * Plain bytes in their encoded representation.
     */
    val data: ByteArray?
) {

    companion object {
        /**
         * Representation of false boolean value.
         */
        val False = Bytes(byteArrayOf(0x00))

    }

    /**
     * Text representation of the bytes content.
     */
    val hexString: String by lazy { bytesToHexString(data) }

    final override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Bytes

        return data.contentEquals(other.data)
    }

    final override fun hashCode(): Int {
        return data.contentHashCode()
    }
}
