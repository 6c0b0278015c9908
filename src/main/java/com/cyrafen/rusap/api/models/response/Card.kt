/*
 * Card data that can travel in an Android Parcel. writeToParcel and Creator.createFromParcel must
 * stay in step: each field is written and read in the same order and form, so adding or reordering
 * a field means changing both.
 */
package com.cyrafen.rusap.api.models.response

import android.os.Parcel
import android.os.Parcelable
import cloud.mindbox.mobile_sdk.models.operation.DateTime
import com.cyrafen.rusap.api.models.ClientType

data class Card(
    var card: String,
    var balance: Int,
    var status: String,
    var summConf: Int,
    var summApp: Int,
    val precen:Int,
    val showDaysLeft:Int,
    val daysLeft:Int,
    val statusCode: String,
    val clientType: ClientType,
    val number: String,
    val total : Double?,
    val dateDeleteScore: DateTime?,
    val isExpanded: Boolean = false
) : Parcelable {
    class Creator : Parcelable.Creator<Card> {
        override fun createFromParcel(parcel: Parcel): Card {
            // Reads follow writeToParcel's order exactly, and the non-null asserts throw if a
            // string or the client type comes back null.
            return Card(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readParcelable<ClientType>(Card::class.java.classLoader)!!,
                parcel.readString()!!,
                if(parcel.readInt()==0) null else parcel.readDouble(),
                parcel.readSerializable() as DateTime?,
                parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<Card?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Card> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(card)
        out.writeInt(balance)
        out.writeString(status)
        out.writeInt(summConf)
        out.writeInt(summApp)
        out.writeInt(precen)
        out.writeInt(showDaysLeft)
        out.writeInt(daysLeft)
        out.writeString(statusCode)
        out.writeParcelable(clientType, flags)
        out.writeString(number)
        // total goes out as a presence flag and then the value: null writes only 0, and 12.5
        // writes 1 then 12.5, which createFromParcel reads back the same way.
        if(total==null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(total)
        }
        out.writeSerializable(dateDeleteScore)
        // The Boolean is stored as an int, 1 for true and 0 for false, and any non-zero int reads
        // back as true.
        out.writeInt(if (isExpanded) 1 else 0)
    }
}
