package com.example.gzj.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * One page of a series' directory. is_have_lib 1 means data holds groups with their lessons in
 * goods_list; otherwise data is a flat list of lessons. Parcelable through its own JSON, so the
 * directory sheet gets the whole tree.
 */
class DirectoryDataBean() : Parcelable {
    var is_have_lib: Int = 0
    var class_count: Int = 0
    var last_page: Int = 0
    var data: List<CourseDirectoryBean> = ArrayList()
    var is_have_live: HaveLive? = null

    /** The series' live lesson row; is_show 1 when the user may enter it. */
    class HaveLive {
        var live_text: String? = null
        var is_show: Int = 0
        var goods_sn: String = ""
        var lib_type: Int = 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DirectoryDataBean> {
        override fun createFromParcel(parcel: Parcel): DirectoryDataBean =
            Gson().fromJson(parcel.readString(), DirectoryDataBean::class.java)

        override fun newArray(size: Int): Array<DirectoryDataBean?> = arrayOfNulls(size)
    }
}
