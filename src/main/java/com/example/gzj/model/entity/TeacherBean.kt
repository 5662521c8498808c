/*
 * Writes an Int, five strings and two Ints into the Parcel, and the Parcel constructor, which
 * CREATOR calls, reads them back in the same order. Inserting, removing or reordering a field on
 * only one side shifts every value after it.
 */
package com.example.gzj.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * One teacher. Parcelable because a course's teachers are handed to the teacher sheet in a Bundle.
 * isLive is set by the screens (1 on a live course).
 */
class TeacherBean() : Parcelable {
    var id: Int = 0
    var teacher_name: String = ""
    var thumb: String = ""
    var info: String = ""
    var content: String = ""
    var h5_link: String = ""
    var is_at: Int = 0
    /**
     * Goes into the Parcel with the other fields, so the flag a screen sets survives the trip
     * through the Bundle.
     */
    var isLive: Int = 0

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        // Each string read here falls back to "" when the Parcel holds null.
        teacher_name = parcel.readString() ?: ""
        thumb = parcel.readString() ?: ""
        info = parcel.readString() ?: ""
        content = parcel.readString() ?: ""
        h5_link = parcel.readString() ?: ""
        is_at = parcel.readInt()
        isLive = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(teacher_name)
        parcel.writeString(thumb)
        parcel.writeString(info)
        parcel.writeString(content)
        parcel.writeString(h5_link)
        parcel.writeInt(is_at)
        parcel.writeInt(isLive)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<TeacherBean> {
        override fun createFromParcel(parcel: Parcel): TeacherBean = TeacherBean(parcel)

        /**
         * Parcelable needs this to make typed arrays; every slot starts as null.
         */
        override fun newArray(size: Int): Array<TeacherBean?> = arrayOfNulls(size)
    }
}
