/*
 * Parcelable holder for a mutable list of String-Int pairs. writeToParcel writes the list size and
 * then each pair with writeSerializable. The Creator reads that count and the pairs back in the
 * same order, then casts the untyped list to the pair list. CREATOR publishes that Creator as the
 * static field Android looks up.
 */
package com.cyrafen.rusap.api.models.response

import android.os.Parcel
import android.os.Parcelable

class PromotionBonuses(
     var bonuses :MutableList<Pair<String, Int>> = ArrayList()

): Parcelable {
    override fun describeContents(): Int {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Reads the var property once, so the size written and the loop that follows use the same
        // list.
        val bonuses = bonuses
        with(out) {
            writeInt(bonuses.size)
            for (bonus in bonuses) {
                writeSerializable(bonus)
            }
        }
    }

    class Creator : Parcelable.Creator<PromotionBonuses> {
        override fun createFromParcel(parcel: Parcel): PromotionBonuses {
            val size = parcel.readInt()
            val list = ArrayList<Any?>(size)
            // Each entry was written as a serialized Pair
            repeat(size) {
                list.add(parcel.readSerializable())
            }
            @Suppress("UNCHECKED_CAST")
            return PromotionBonuses(list as MutableList<Pair<String, Int>>)
        }

        override fun newArray(size: Int): Array<PromotionBonuses?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PromotionBonuses> = Creator()
    }

}
