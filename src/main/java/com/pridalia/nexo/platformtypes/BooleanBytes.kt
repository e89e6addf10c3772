package com.pridalia.nexo.platformtypes

/**
 * Boolean value encoded as bytes.
 */
internal class BooleanBytes protected constructor(): Bytes(null)
