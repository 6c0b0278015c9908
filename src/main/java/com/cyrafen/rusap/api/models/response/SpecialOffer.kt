/*
 * Holds one special offer that Gson fills from a JSON response and that Android can pass between
 * components as a Parcelable. writeToParcel writes all thirteen constructor fields in declaration
 * order, and CREATOR.createFromParcel reads them back in that same order. Adding, removing or
 * reordering a field therefore means changing the constructor, the writes and the reads together.
 */
package com.cyrafen.rusap.api.models.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Each SerializedName gives the response key for its field. The Parcelable methods below carry the same
 * fields between components.
 */
data class SpecialOffer(
    @field:SerializedName("offer_id") var offerId: String? = null,
    @field:SerializedName("order") val order: Double = 0.0,
    @field:SerializedName("name") val name: String? = null,
    @field:SerializedName("price") val price: Int = 0,
    @field:SerializedName("description") val description: String? = null,
    @field:SerializedName("fulldesc") val fullDesc: String? = null,
    @field:SerializedName("pic_url") val picUrl: String? = null,
    @field:SerializedName("offer_url") val offerUrl: String? = null,
    @field:SerializedName("date_start") val dateStart: String? = null,
    @field:SerializedName("date_end") val dateEnd: String? = null,
    @field:SerializedName("status") var status: Int = 0,
    @field:SerializedName("personal_code") var personalCode: String? = null,
    @field:SerializedName("personal_url") var personalUrl: String? = null,
):Parcelable {
    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android uses to
     * rebuild instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<SpecialOffer> {
        override fun createFromParcel(parcel: Parcel): SpecialOffer {
            // Arguments are positional and follow the write order: the second read is the double
            // for order, and the fourth is the int for price. Swapping two reads of the same type
            // would still compile but would put values in the wrong fields.
            return SpecialOffer(
                parcel.readString(),
                parcel.readDouble(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of nulls of the requested size, which Android fills when it reads an
         * array of offers.
         */
        override fun newArray(size: Int): Array<SpecialOffer?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The with(out) receiver goes unused because each call names out directly, and the function
     * returns Unit.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        out.writeString(offerId)
        out.writeDouble(order)
        out.writeString(name)
        out.writeInt(price)
        out.writeString(description)
        out.writeString(fullDesc)
        out.writeString(picUrl)
        out.writeString(offerUrl)
        out.writeString(dateStart)
        out.writeString(dateEnd)
        out.writeInt(status)
        out.writeString(personalCode)
        out.writeString(personalUrl)
    }

}
