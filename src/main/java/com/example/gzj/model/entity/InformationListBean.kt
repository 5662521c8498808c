/*
 * Uses Gson in both directions: the whole bean goes into the Parcel as one JSON string, and
 * CREATOR parses that string back. A field added here therefore travels without any change to the
 * parcel code.
 */
package com.example.gzj.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/** An article in a list, or an article tag (id, title). Parcelable as its JSON form. */
class InformationListBean() : Parcelable {
    /**
     * Gson builds the bean through the no-argument constructor, so these defaults stay in place
     * for keys the JSON lacks.
     */
    var id: Int = 0
    var title: String = ""
    var thumb: String? = null
    var views: Int = 0
    var update_time_text: String? = null
    var wap_update_time_text: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Writes a single string, so createFromParcel must read back exactly one string.
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<InformationListBean> {
        override fun createFromParcel(parcel: Parcel): InformationListBean =
            Gson().fromJson(parcel.readString(), InformationListBean::class.java)

        override fun newArray(size: Int): Array<InformationListBean?> = arrayOfNulls(size)
    }
}
