package com.pridalia.nexo.platformtypes

/**
 * UTF8-encoded text string.
 */
class Utf8StringBytes protected constructor(): Bytes(null)
