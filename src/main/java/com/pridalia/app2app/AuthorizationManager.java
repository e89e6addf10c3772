/*
 * Holds the storage from which authorization state and API key are read.
 */
package com.pridalia.app2app;

import com.pridalia.nexo.androidstorage.AndroidApplicationPersistentStorage;

public class AuthorizationManager {
    public AndroidApplicationPersistentStorage storage;
}
