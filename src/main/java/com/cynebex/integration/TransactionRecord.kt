/*
 * Carries one transaction's fields in two encodings. The first is a Parcel layout written by
 * writeToParcel and read back by CREATOR. The second is a keyed Bundle layout produced by toBundle
 * and read by fromBundle, and the list helpers build on it: fromBundleList drops every bundle that
 * fromBundle rejects, so its array can be shorter than its input. The two encodings differ:
 * isoDateTime travels only in the Bundle, and the Parcel reader demands id, date and cardToken.
 * generateConfirmation stands apart from both and turns the confirmation URL into receipt lines.
 */
package com.cynebex.integration

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.Log
import org.simpleframework.xml.core.Persister

/**
 * Represents a transaction record with all necessary details.
 */
data class TransactionRecord(
    val id: String,
    val type: Int,
    @Deprecated("Use isoDateTime")
    val date: String,
    val currencyId: Int,
    val currencyName: String?,
    val amount: Int,
    val status: Int,
    val cardType: String?,
    val confirmationUrl: String?,
    val maskCardNumber: String?,
    val cardToken: ByteArray,
    val extraParams: Map<String, String>?,
    val statusText: String?,
    val transactionReference: String?
) : Parcelable {

    /**
     * Declared outside the constructor, so copy(), toString() and the custom equals and hashCode
     * all leave it out. The Parcel drops it too, so a record read back from a Parcel holds an
     * empty string here, while the Bundle form keeps the value.
     */
    var isoDateTime: String = ""

    /**
     * Returns the receipt lines built from the XML text that ConfirmationHelper.fetchContent gives
     * back for confirmationUrl, or an empty list when there is no URL.
     */
    fun generateConfirmation(): List<String> {
        return try {
            val url = this.confirmationUrl
            if (url != null) {
                val xml = ConfirmationHelper.fetchContent(url)
                val serializer = Persister()
                // Simple XML maps the fetched text onto ConfirmationModel; a fetch or parse
                // failure lands in the catch below.
                val model = serializer.read(ConfirmationModel::class.java, xml)
                model.toReceiptLines()
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            // Every failure is logged and becomes an empty list, so a caller cannot tell a failed
            // fetch from a record that has no URL.
            android.util.Log.e("downloadConfrimation", "error on download confirmation", e)
            emptyList()
        }
    }

    // cardToken is compared and hashed by content
    override fun equals(other: Any?): Boolean {
        // Checks the same fourteen constructor fields that hashCode uses, in declaration order,
        // and returns at the first mismatch; isoDateTime is never compared.
        if (this === other) return true
        if (other !is TransactionRecord) return false
        if (id != other.id) return false
        if (type != other.type) return false
        if (date != other.date) return false
        if (currencyId != other.currencyId) return false
        if (currencyName != other.currencyName) return false
        if (amount != other.amount) return false
        if (status != other.status) return false
        if (cardType != other.cardType) return false
        if (confirmationUrl != other.confirmationUrl) return false
        if (maskCardNumber != other.maskCardNumber) return false
        if (!cardToken.contentEquals(other.cardToken)) return false
        if (extraParams != other.extraParams) return false
        if (statusText != other.statusText) return false
        if (transactionReference != other.transactionReference) return false
        return true
    }

    override fun hashCode(): Int {
        // A 31-multiplier chain over the fields in declaration order, with 0 standing in for each
        // null field; the token adds its content hash, so equal bytes in separate arrays give the
        // same contribution.
        var result = id.hashCode()
        result = 31 * result + type
        result = 31 * result + date.hashCode()
        result = 31 * result + currencyId
        result = 31 * result + (currencyName?.hashCode() ?: 0)
        result = 31 * result + amount
        result = 31 * result + status
        result = 31 * result + (cardType?.hashCode() ?: 0)
        result = 31 * result + (confirmationUrl?.hashCode() ?: 0)
        result = 31 * result + (maskCardNumber?.hashCode() ?: 0)
        result = 31 * result + cardToken.contentHashCode()
        result = 31 * result + (extraParams?.hashCode() ?: 0)
        result = 31 * result + (statusText?.hashCode() ?: 0)
        result = 31 * result + (transactionReference?.hashCode() ?: 0)
        return result
    }

    /**
     * Parcelable implementation. isoDateTime is not written to the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The order of writes is the wire format. createFromParcel reads the same values in the
        // same order, so adding, removing or reordering a write needs the matching change there.
        dest.writeString(id)
        dest.writeInt(type)
        dest.writeString(date)
        dest.writeInt(currencyId)
        dest.writeString(currencyName)
        dest.writeInt(amount)
        dest.writeInt(status)
        dest.writeString(cardType)
        dest.writeString(confirmationUrl)
        dest.writeString(maskCardNumber)
        dest.writeByteArray(cardToken)
        // The map is written as a presence flag, then the entry count, then alternating key and
        // value strings. For example, a one-entry map a=1 writes 1, 1, "a", "1", and a null map
        // writes just 0.
        if (extraParams == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(extraParams.size)
            for ((key, value) in extraParams) {
                dest.writeString(key)
                dest.writeString(value)
            }
        }
        dest.writeString(statusText)
        dest.writeString(transactionReference)
    }

    override fun describeContents(): Int = 0

    /**
     * Serialize to Bundle with explicit schema version.
     */
    fun toBundle(): Bundle {
        return Bundle().apply {
            // Version marker for readers of the Bundle; fromBundle in this class never reads it.
            putInt(KEY_VERSION, 1)
            putString(KEY_ID, id)
            putInt(KEY_TYPE, type)
            putString(KEY_DATE, date)
            putInt(KEY_CURRENCY_ID, currencyId)
            putString(KEY_CURRENCY_NAME, currencyName)
            putInt(KEY_AMOUNT, amount)
            putInt(KEY_STATUS, status)
            putString(KEY_CARD_TYPE, cardType)
            putString(KEY_CONFIRMATION_URL, confirmationUrl)
            putString(KEY_MASK_CARD_NUMBER, maskCardNumber)
            putByteArray(KEY_CARD_TOKEN, cardToken)
            // A null map stores a null nested Bundle under the key, which fromBundle reads back as
            // null extraParams.
            putBundle(KEY_EXTRA_PARAMS, extraParams?.let {
                Bundle().apply { it.forEach { (k, v) -> putString(k, v) } }
            })
            putString(KEY_STATUS_TEXT, statusText)
            putString(KEY_TRANSACTION_REFERENCE, transactionReference)
            // Unlike the Parcel form, the Bundle carries isoDateTime.
            putString(KEY_ISO_DATE_TIME, isoDateTime)
        }
    }

    companion object {
        const val EXTRA_RESULT = "transaction_result"
        const val EXTRA_HISTORY_RESULT = "transaction_history_result"
        const val EXTRA_TRANSACTIONS_RESULT = "transactions_result"
        const val EXTRA_RESULT_V2 = "transaction_result_v2"
        const val EXTRA_HISTORY_RESULT_V2 = "transaction_history_result_v2"
        const val EXTRA_TRANSACTIONS_RESULT_V2 = "transactions_result_v2"

        /**
         * Key names for the Bundle form; toBundle and fromBundle must agree on every one of them.
         */
        private const val KEY_VERSION = "transaction.version"
        private const val KEY_ID = "transaction.id"
        private const val KEY_TYPE = "transaction.type"
        private const val KEY_DATE = "transaction.date"
        private const val KEY_CURRENCY_ID = "transaction.currencyId"
        private const val KEY_CURRENCY_NAME = "transaction.currencyName"
        private const val KEY_AMOUNT = "transaction.amount"
        private const val KEY_STATUS = "transaction.status"
        private const val KEY_CARD_TYPE = "transaction.cardType"
        private const val KEY_CONFIRMATION_URL = "transaction.confirmationUrl"
        private const val KEY_MASK_CARD_NUMBER = "transaction.maskCardNumber"
        private const val KEY_CARD_TOKEN = "transaction.cardToken"
        private const val KEY_EXTRA_PARAMS = "transaction.extraParams"
        private const val KEY_STATUS_TEXT = "transaction.statusText"
        private const val KEY_TRANSACTION_REFERENCE = "transaction.transactionReference"
        private const val KEY_ISO_DATE_TIME = "transaction.isoDateTime"

        @JvmField
        val CREATOR: Parcelable.Creator<TransactionRecord> = object : Parcelable.Creator<TransactionRecord> {
            @Suppress("UNCHECKED_CAST")
            override fun createFromParcel(source: Parcel): TransactionRecord {
                // Reads values in exactly the order writeToParcel wrote them. id, date and
                // cardToken are force-unwrapped, so a Parcel holding null for any of them throws.
                // isoDateTime is not read and stays empty.
                return TransactionRecord(
                    id = source.readString()!!,
                    type = source.readInt(),
                    date = source.readString()!!,
                    currencyId = source.readInt(),
                    currencyName = source.readString(),
                    amount = source.readInt(),
                    status = source.readInt(),
                    cardType = source.readString(),
                    confirmationUrl = source.readString(),
                    maskCardNumber = source.readString(),
                    cardToken = source.createByteArray()!!,
                    extraParams = if (source.readInt() != 0) {
                        // Entry count written after the presence flag; the LinkedHashMap keeps the
                        // pairs in the order they were written.
                        val size = source.readInt()
                        val map = LinkedHashMap<String?, String?>(size)
                        for (i in 0 until size) {
                            map[source.readString()] = source.readString()
                        }
                        map as Map<String, String>
                    } else null,
                    statusText = source.readString(),
                    transactionReference = source.readString()
                )
            }

            override fun newArray(size: Int): Array<TransactionRecord?> {
                return arrayOfNulls(size)
            }
        }

        /** Parse a Bundle into a TransactionRecord, or null if it is missing, has no id or is malformed. */
        @JvmStatic
        fun fromBundle(bundle: Bundle?): TransactionRecord? {
            return try {
                bundle?.let {
                    // The nested Bundle becomes a map over its key set. A missing or non-string
                    // value becomes an empty string, so this map never holds null values.
                    val extras = it.getBundle(KEY_EXTRA_PARAMS)?.let { extBundle ->
                        extBundle.keySet().associateWith { key -> extBundle.getString(key) ?: "" }
                    }

                    // A missing id yields null for the whole record. Every other field is lenient:
                    // missing ints read as 0, a missing date as an empty string, a missing token
                    // as an empty array, and missing nullable strings as null.
                    it.getString(KEY_ID)?.let { id ->
                        TransactionRecord(
                            id = id,
                            type = it.getInt(KEY_TYPE),
                            date = it.getString(KEY_DATE) ?: "",
                            currencyId = it.getInt(KEY_CURRENCY_ID),
                            currencyName = it.getString(KEY_CURRENCY_NAME),
                            amount = it.getInt(KEY_AMOUNT),
                            status = it.getInt(KEY_STATUS),
                            cardType = it.getString(KEY_CARD_TYPE),
                            confirmationUrl = it.getString(KEY_CONFIRMATION_URL),
                            maskCardNumber = it.getString(KEY_MASK_CARD_NUMBER),
                            cardToken = it.getByteArray(KEY_CARD_TOKEN) ?: byteArrayOf(),
                            extraParams = extras,
                            statusText = it.getString(KEY_STATUS_TEXT),
                            transactionReference = it.getString(KEY_TRANSACTION_REFERENCE)
                        ).apply {
                            // Set after construction because isoDateTime is not a constructor
                            // parameter; a missing value becomes an empty string.
                            isoDateTime = it.getString(KEY_ISO_DATE_TIME) ?: ""
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown while reading yields null instead of reaching the caller.
                Log.e("TransactionRecord", "Malformed V2 result bundle, falling back to legacy extra", e)
                null
            }
        }

        /**
         * Serialize a collection of TransactionRecord to a list of Bundles.
         */
        @JvmStatic
        fun toBundleList(records: Collection<TransactionRecord>): ArrayList<Bundle> =
            records.mapTo(ArrayList<Bundle>(records.size)) { it.toBundle() }

        /**
         * Parse a list of Bundles into TransactionRecords, or null if input is null.
         */
        @JvmStatic
        fun fromBundleList(bundles: List<Bundle>?): Array<TransactionRecord>? =
            bundles?.let { list ->
                list.mapNotNull { fromBundle(it) }.toTypedArray()
            }
    }
}
