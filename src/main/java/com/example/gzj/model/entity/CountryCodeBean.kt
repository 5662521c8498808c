package com.example.gzj.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * One entry of the area code list. Parcelable because the login screen hands the whole list to
 * the picker screen in a Bundle.
 */
class CountryCodeBean() : Parcelable {
    var code: String = ""

    constructor(parcel: Parcel) : this() {
        code = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CountryCodeBean> {
        override fun createFromParcel(parcel: Parcel): CountryCodeBean = CountryCodeBean(parcel)

        override fun newArray(size: Int): Array<CountryCodeBean?> = arrayOfNulls(size)
    }
}
