/*
 * Names four reconciliation kinds; its companion object Creator declares no members of its own.
 */
package com.pridalia.nexo.retailernetwork.model.common.reconciliation

enum class RetailerReconciliationType {
    SALERECONCILIATION,
    ACQUIRERSYNCHRONISATION,
    ACQUIRERRECONCILIATION,
    PREVIOUSRECONCILIATION;

    companion object Creator
}
