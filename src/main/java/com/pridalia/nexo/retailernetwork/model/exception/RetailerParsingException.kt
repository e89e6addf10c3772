/*
 * Raised on retailer parsing failures; its message is a fixed notice followed by msg.
 */
package com.pridalia.nexo.retailernetwork.model.exception

class RetailerParsingException(cause: Exception, msg: String) :
    IllegalArgumentException(msg, cause) {

    override val message: String? =
        "Exception during (de)serialization of retailer message. Details: $msg"
}
