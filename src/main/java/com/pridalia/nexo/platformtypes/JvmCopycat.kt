/*
 * Memberless CopycatInterface implementation, instantiated by Copycat's companion initializer.
 */
package com.pridalia.nexo.platformtypes

internal class JvmCopycat : CopycatInterface {
}
