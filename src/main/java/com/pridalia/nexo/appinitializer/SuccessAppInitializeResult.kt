/*
 * Singleton object with no members, so only its identity is meaningful.
 */
package com.pridalia.nexo.appinitializer

object SuccessAppInitializeResult
