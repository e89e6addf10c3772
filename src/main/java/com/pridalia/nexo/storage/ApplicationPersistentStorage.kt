package com.pridalia.nexo.storage

/**
 * An interface representing the persistent storage of the application.
 */
interface ApplicationPersistentStorage {

}
