/*
 * Models four fixed client levels as a sealed hierarchy, where each subclass carries a default
 * name, code, two thresholds and a percent and passes them up to the base constructor. Each
 * subclass is Parcelable on its own, with a CREATOR companion and a writeToParcel method. Both
 * write and read the same five fields in the same order: name, code, toConfirm, forNextLevel,
 * percent. Changing that order in one method but not in its partner would swap values or misread
 * the stream.
 */
package com.cyrafen.rusap.api.models

import android.os.Parcel
import android.os.Parcelable

/**
 * Sealed, so a when over ClientType can be exhaustive without an else branch.
 */
sealed class ClientType(
        open val name: String,
        open val code: String,
        open val toConfirm: Int,
        open val forNextLevel: Int,
        open val percent: Int
) : Parcelable {
    /**
     * Lowest defaults: toConfirm 0, forNextLevel 3000, percent 3.
     */
    class Novichok(
            override val name: String = "Новичок",
            override val code: String = "Novichok",
            override val toConfirm: Int = 0,
            override val forNextLevel: Int = 3000,
            override val percent: Int = 3
    ) : ClientType(name = name, code = code, toConfirm = toConfirm, forNextLevel = forNextLevel, percent = percent) {
        /**
         * Named CREATOR so that the Android runtime finds it as the static field Parcelable needs
         * when unparceling.
         */
        companion object CREATOR : Parcelable.Creator<Novichok> {
            override fun createFromParcel(parcel: Parcel): Novichok {
                // Reads in writeToParcel order; the !! throws NullPointerException if the parcel
                // holds a null string at that position.
                return Novichok(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt()
                )
            }

            /**
             * Returns an array of nulls for the runtime to fill.
             */
            override fun newArray(size: Int): Array<Novichok?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Zero because no file descriptors are written.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * The order here must match createFromParcel exactly, since Parcel fields are positional
         * and carry no names.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run {
                writeString(name)
                writeString(code)
                writeInt(toConfirm)
                writeInt(forNextLevel)
                writeInt(percent)
            }
        }

    }

    /**
     * Defaults step up from Novichok: toConfirm 850, forNextLevel 5000, percent 5.
     */
    class Edok(
            override val name: String = "Едок",
            override val code: String = "Edok",
            override val toConfirm: Int = 850,
            override val forNextLevel: Int = 5000,
            override val percent: Int = 5
    ) : ClientType(name = name, code = code, toConfirm = toConfirm, forNextLevel = forNextLevel, percent = percent) {
        /**
         * Each subclass needs its own CREATOR because the runtime looks it up on the concrete
         * class that was written to the parcel.
         */
        companion object CREATOR : Parcelable.Creator<Edok> {
            override fun createFromParcel(parcel: Parcel): Edok {
                return Edok(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Edok?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Same field order as Edok.createFromParcel above.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run {
                writeString(name)
                writeString(code)
                writeInt(toConfirm)
                writeInt(forNextLevel)
                writeInt(percent)
            }
        }
    }

    /**
     * Defaults: toConfirm 2000, forNextLevel 7000, percent 7.
     */
    class Lakomka(
            override val name: String = "Лакомка",
            override val code: String = "Lakomka",
            override val toConfirm: Int = 2000,
            override val forNextLevel: Int = 7000,
            override val percent: Int = 7
    ) : ClientType(name = name, code = code, toConfirm = toConfirm, forNextLevel = forNextLevel, percent = percent) {
        companion object CREATOR : Parcelable.Creator<Lakomka> {
            override fun createFromParcel(parcel: Parcel): Lakomka {
                return Lakomka(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Lakomka?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run {
                writeString(name)
                writeString(code)
                writeInt(toConfirm)
                writeInt(forNextLevel)
                writeInt(percent)
            }
        }
    }

    /**
     * The only level whose default forNextLevel is 0 while the others are positive; its percent of
     * 10 is the highest.
     */
    class Gurman(
            override val name: String = "Гурман",
            override val code: String = "Gurman",
            override val toConfirm: Int = 3000,
            override val forNextLevel: Int = 0,
            override val percent: Int = 10
    ) : ClientType(name = name, code = code, toConfirm = toConfirm, forNextLevel = forNextLevel, percent = percent) {
        companion object CREATOR : Parcelable.Creator<Gurman> {
            override fun createFromParcel(parcel: Parcel): Gurman {
                return Gurman(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Gurman?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.run {
                writeString(name)
                writeString(code)
                writeInt(toConfirm)
                writeInt(forNextLevel)
                writeInt(percent)
            }
        }
    }
}
