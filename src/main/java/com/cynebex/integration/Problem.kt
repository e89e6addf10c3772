/*
 * Parcelable pairing of an error code and message: writeToParcel writes the code and then the
 * message, and CREATOR reads them back in that order, so the two must stay aligned; a null message
 * read from the parcel throws at the !!.
 */
package com.cynebex.integration

import android.os.Parcel
import android.os.Parcelable

/**
 * Data class that represent the failure that occurred when processing the request
 *
 * @property code error code
 * @property message error description
 */
data class Problem(val code: Int, val message: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeString(message)
    }

    companion object {
        @JvmField
        val CREATOR: Creator<Problem> = object : Creator<Problem> {
            override fun createFromParcel(parcel: Parcel): Problem {
                return Problem(parcel.readInt(), parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Problem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
