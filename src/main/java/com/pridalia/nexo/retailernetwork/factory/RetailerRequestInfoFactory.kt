/*
 * Declares a member-less internal class with no state and no behaviour.
 */
package com.pridalia.nexo.retailernetwork.factory

internal class RetailerRequestInfoFactory
