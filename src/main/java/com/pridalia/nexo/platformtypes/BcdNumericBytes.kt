package com.pridalia.nexo.platformtypes

/**
 * Bytes containing a decimal number represented in BCD format.
 */
internal class BcdNumericBytes protected constructor(): Bytes(null)
