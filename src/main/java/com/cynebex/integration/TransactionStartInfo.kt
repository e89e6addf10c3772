/*
 * Value pair of an amount and an optional reference, equal when both match; toString also prints
 * fixed values for fields the class does not store.
 */
package com.cynebex.integration

class TransactionStartInfo(@JvmField val amount: Int, @JvmField val transactionReference: String?) {

    override fun equals(other: Any?): Boolean {
        // References are compared with ==, so two null references count as equal.
        return this === other || (other is TransactionStartInfo && this.amount == other.amount && this.transactionReference == other.transactionReference)
    }

    // Hash folds in the fixed values currencyId=985 and the zero/null fields
    override fun hashCode(): Int {
        return transactionReference.hashCode() + (this.amount * 31 + 985) * 887503681
    }

    override fun toString(): String {
        return "TransactionStartInfo(amount=${this.amount}, " +
                "currencyId=985, type=0, flags=0, transactionId=null, integrationKey=null, localeCode=null, " +
                "transactionReference=${this.transactionReference})"
    }
}
