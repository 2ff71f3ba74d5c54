/*
 * Identifies a trace node by a span ID and a sequence number, and can be passed as a Parcelable.
 * Equality and hashing use both fields, and getSpanID returns either the bare ID or the combined
 * label.
 */
package com.oplus.utrace.lib

import android.os.Parcel
import android.os.Parcelable

data class NodeID(private val spanID: String, private val sequence: Int) : Parcelable {

    /**
     * Reads the fields in the same order that writeToParcel writes them; a null string fails the
     * non-null assertion.
     */
    constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readInt())

    /**
     * 展开后类似 spanID@number 的组装结果
     */
    private val label: String by lazy {
        "${spanID}@${sequence}"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(spanID)
        parcel.writeInt(sequence)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * 获取ID
     * @param abbreviation true 返回 spanID@sequence 组合 false 使用原始spanID
     */
    fun getSpanID(abbreviation: Boolean = false): String {
        // For spanID "a1" and sequence 2, true gives "a1@2"; the lazy label is built only once.
        return if (abbreviation) label else spanID
    }

    override fun equals(other: Any?): Boolean {
        if (null == other) return false
        if (this === other) return true
        if (other !is NodeID) return false

        val otherSpanId = other.spanID
        return otherSpanId == spanID && other.sequence == sequence
    }

    override fun hashCode(): Int {
        val h = spanID.hashCode()
        // Combines the same two fields that equals compares, so equal nodes hash alike.
        return h * 31 + sequence
    }

    override fun toString(): String {
        return "NodeID(spanID=$spanID, sequence=$sequence)"
    }

    companion object CREATOR : Parcelable.Creator<NodeID> {
        override fun createFromParcel(parcel: Parcel): NodeID = NodeID(parcel)
        override fun newArray(size: Int): Array<NodeID?> = arrayOfNulls(size)
    }
}
