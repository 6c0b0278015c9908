/*
 * Parcelable detail of a news item, with most fields nullable. writeToParcel and
 * Creator.createFromParcel must match field for field in order, because the parcel carries no
 * names. Constructor defaults apply only to direct construction, since the Creator passes every
 * argument.
 */
package com.cyrafen.rusap.api.models.response

import android.os.Parcel
import android.os.Parcelable
import cloud.mindbox.mobile_sdk.models.operation.DateTime

class HotNewsDetail(
    var id: String? = null,
    val extId: String? = null,
    val type: String? = null,
    val order: Double?,
    val url: String?,
    val picUrl : String?,
    val name: String?,
    val description: String?,
    val referralCode: String?,
    val fulldesc: String? = null,
    val dateStart: DateTime?,
    val dateEnd: DateTime?,
    val status: String? = null,
    val qr_code: String? = null
    ) : Parcelable {
    class Creator : Parcelable.Creator<HotNewsDetail> {
        override fun createFromParcel(parcel: Parcel): HotNewsDetail {
            // Arguments are positional and follow the write order. A string written as null comes
            // back as null, so no asserts are needed here.
            return HotNewsDetail(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if(parcel.readInt()==0) null else parcel.readDouble(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readSerializable() as DateTime?,
                parcel.readSerializable() as DateTime?,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<HotNewsDetail?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HotNewsDetail> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(extId)
        out.writeString(type)
        // order goes out as a flag before the value: null writes 0 alone, and 3.0 writes 1 then
        // 3.0, matching the readInt check on the read side.
        if(order==null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(order)
        }
        out.writeString(url)
        out.writeString(picUrl)
        out.writeString(name)
        out.writeString(description)
        out.writeString(referralCode)
        out.writeString(fulldesc)
        // Dates go through Java serialization, so DateTime must stay Serializable and is cast
        // back on read.
        out.writeSerializable(dateStart)
        out.writeSerializable(dateEnd)
        // status and qr_code come last, after the dates, so they must be read after both
        // readSerializable calls.
        out.writeString(status)
        out.writeString(qr_code)
    }
}
