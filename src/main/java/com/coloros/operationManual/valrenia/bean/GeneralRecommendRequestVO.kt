/*
 * Carries a recommendation request across a Parcel: a required device record, then an optional
 * upgrade record and two optional lists of backup/restore and app usage entries. writeToParcel and
 * CREATOR.createFromParcel must stay in lockstep. Device info goes first, then each optional part
 * gets a flag, and each list adds a count before its elements, which are written by their own
 * writeToParcel. Any added or reordered field must change both sides identically, or every later
 * read is misaligned.
 */
package com.coloros.operationManual.valrenia.bean

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class GeneralRecommendRequestVO(
    var deviceInfo: DeviceInfo,
    var osUpgrade: OSUpgrade? = null,
    var backRestores: ArrayList<BackupRestore>? = null,
    var appUsages: ArrayList<AppUsage>? = null
) : Parcelable {

    // Each optional part is preceded by a presence flag: 0 = null, 1 = present
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Written with no presence flag because the property is non-null; createFromParcel reads
        // it first with no flag.
        deviceInfo.writeToParcel(dest, flags)
        if (osUpgrade == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            osUpgrade!!.writeToParcel(dest, flags)
        }
        if (backRestores == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The count comes before the elements so the reader knows how many to read back; for
            // example, two entries give 1, 2, entry, entry.
            dest.writeInt(backRestores!!.size)
            // Elements are written inline, with no per-element null marker, so each one must be
            // non-null.
            for (i in backRestores!!) {
                i.writeToParcel(dest, flags)
            }
        }
        if(appUsages == null) {
            dest.writeInt(0)
        }
        else {
            dest.writeInt(1)
            dest.writeInt(appUsages!!.size)
            for (i in appUsages!!) {
                i.writeToParcel(dest, flags)
            }
        }

    }

    /**
     * Returns 0, which declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GeneralRecommendRequestVO> {
        override fun createFromParcel(parcel: Parcel): GeneralRecommendRequestVO {
            var deviceInfo = DeviceInfo.createFromParcel(parcel)
            var osUpgrade: OSUpgrade? = null
            val osUpgradeFlag = parcel.readInt()
            // Any nonzero flag counts as present, because the reader only compares against 0.
            if (osUpgradeFlag != 0) {
                osUpgrade = OSUpgrade.createFromParcel(parcel)!!
            }
            var backRestores: ArrayList<BackupRestore>? = null
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                // The capacity is preallocated to the count that was written.
                backRestores = ArrayList(size)
                for(i in 0 until size) {
                    backRestores.add(BackupRestore.createFromParcel(parcel)!!)
                }
            }
            var appUsages: ArrayList<AppUsage>? = null
            if(parcel.readInt() != 0) {
                val size = parcel.readInt()
                appUsages = ArrayList(size)
                for(i in 0 until size) {
                    appUsages.add(AppUsage.createFromParcel(parcel)!!)
                }
            }
            return GeneralRecommendRequestVO(deviceInfo, osUpgrade, backRestores, appUsages)
        }

        override fun newArray(size: Int): Array<GeneralRecommendRequestVO?> {
            return arrayOfNulls(size)
        }
    }
}
