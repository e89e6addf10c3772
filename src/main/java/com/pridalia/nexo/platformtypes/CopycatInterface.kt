/*
 * Internal interface with no members; JvmCopycat implements it.
 */
package com.pridalia.nexo.platformtypes

internal interface CopycatInterface {
}
