package com.pridalia.nexo.androidstorage

import com.google.gson.reflect.TypeToken

/**
 * Simple TypeToken for Additional Provision Data specialized GSON deserialization
 */
class AdditionalProvisionDataTypeToken : TypeToken<HashMap<String, String>>()
