/*
 * Declares a member-less internal class, visible only within this module.
 */
package com.pridalia.nexo.retailernetwork.generator

internal class RetailerRequestIdGenerator
