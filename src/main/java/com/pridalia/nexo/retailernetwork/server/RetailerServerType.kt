/*
 * Lists the two transport kinds a retailer server can use.
 */
package com.pridalia.nexo.retailernetwork.server

enum class RetailerServerType {
    WEBSOCKET,
    TCP,
}
