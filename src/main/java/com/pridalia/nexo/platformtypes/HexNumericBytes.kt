/*
 * Internal Bytes subclass whose sole, protected constructor passes null as data.
 */
package com.pridalia.nexo.platformtypes

internal class HexNumericBytes protected constructor(): Bytes(null)
