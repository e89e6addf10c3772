/*
 * Empty class with no members, state or behaviour of its own.
 */
package com.pridalia.nexo.androidstorage

class SharedPreferencesExtensionsKt
