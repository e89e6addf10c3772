package com.pridalia.nexo.platformtypes.extensions
