/*
 * Holds one ticket whose start and end dates are DateTime values from the Mindbox SDK, and lets it
 * travel between Android components as a Parcelable. writeToParcel writes the fifteen constructor
 * fields in declaration order, mixing strings, a double, ints and two serialized dates.
 * CREATOR.createFromParcel reads them back in that same order, so both sides must change together.
 */
package com.cyrafen.rusap.api.models.response

import android.os.Parcel
import android.os.Parcelable
import cloud.mindbox.mobile_sdk.models.operation.DateTime

data class Ticket(
    var ticketId: String? = null,
    val order: Double = 0.0,
    val name: String? = null,
    val description: String? = null,
    val fullDesc: String? = null,
    val picUrl: String? = null,
    val ticketUrl: String? = null,
    val dateStart: DateTime? = null,
    val dateEnd: DateTime? = null,
    val status: Int = 0,
    val duration: Int = 0,
    val picSmallUrl: String? = null,
    val picBigUrl: String? = null,
    val nominal: Int = 0,
    val profit: Int = 0
):Parcelable {
    /**
     * The companion is named CREATOR so the class exposes the static field Android looks up to
     * rebuild a Ticket from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<Ticket> {
        override fun createFromParcel(parcel: Parcel): Ticket {
            // Read order mirrors writeToParcel. The two dates come back as serialized objects cast
            // to DateTime?, so a null date stays null.
            return Ticket(
                parcel.readString(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as DateTime?,
                parcel.readSerializable() as DateTime?,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        /**
         * Returns a null-filled array of the given size for reading arrays of tickets.
         */
        override fun newArray(size: Int): Array<Ticket?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The reader expects this order: five strings follow the id and the order double, then two
     * serialized dates, two ints, two strings and two ints.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        out.writeString(ticketId)
        out.writeDouble(order)
        out.writeString(name)
        out.writeString(description)
        out.writeString(fullDesc)
        out.writeString(picUrl)
        out.writeString(ticketUrl)
        // Both dates go through serialization, so DateTime must stay Serializable. A null date
        // round-trips as null.
        out.writeSerializable(dateStart)
        out.writeSerializable(dateEnd)
        // The status and duration ints come right after the dates, matching the two readInt calls
        // that follow the date reads.
        out.writeInt(status)
        out.writeInt(duration)
        out.writeString(picSmallUrl)
        out.writeString(picBigUrl)
        // The nominal and profit ints are written last, so they must stay the final two readInt
        // calls in createFromParcel.
        out.writeInt(nominal)
        out.writeInt(profit)
    }

}
