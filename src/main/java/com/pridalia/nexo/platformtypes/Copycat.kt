/*
 * Class whose companion initializer creates and discards a JvmCopycat once, when Copycat
 * initializes.
 */
package com.pridalia.nexo.platformtypes

class Copycat {

    companion object {

        init {
            JvmCopycat()
        }
    }
}
