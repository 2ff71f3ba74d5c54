/*
 * Holds a timestamp and two intervals measured in milliseconds. It is parcelled as three longs in
 * declaration order and rebuilt by CREATOR in the same order.
 */
package com.coloros.operationManual.valrenia.bean

import android.app.AlarmManager
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class RequestControlData(var timestamp: Long, var cardRefreshInterval: Long, var reportInterval: Long): Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(timestamp)
            writeLong(cardRefreshInterval)
            writeLong(reportInterval)
        }
    }

    /**
     * The timestamp is printed raw, but the intervals are shown in whole hours by integer division
     * by AlarmManager.INTERVAL_HOUR, which is 3,600,000 ms. For example, 5,400,000 shows as 1hour
     * and any interval under an hour shows as 0hour.
     */
    override fun toString(): String {
        return "RequestControlData(timestamp=" + timestamp +
                ",cardRefreshInterval=" + cardRefreshInterval/AlarmManager.INTERVAL_HOUR +
                "hour,reportInterval=" + reportInterval/AlarmManager.INTERVAL_HOUR + "hour)"
    }

    companion object CREATOR : Parcelable.Creator<RequestControlData> {
        override fun createFromParcel(parcel: Parcel): RequestControlData {
            with(parcel) {
                // The three readLong calls must follow the same order as writeToParcel.
                return RequestControlData(readLong(), readLong(), readLong())
            }
        }

        override fun newArray(size: Int): Array<RequestControlData?> {
            return arrayOfNulls(size)
        }
    }
}
