package com.pridalia.nexo.terminalsettings

/**
 * An interface representing the current process state of the application.
 */
interface ApplicationCurrentProcessStateHolder {

}
