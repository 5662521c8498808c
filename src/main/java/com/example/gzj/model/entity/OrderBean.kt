/*
 * Copies its five fields into the Parcel one by one in a fixed order (two strings, two Ints, a
 * string). The Parcel constructor reads them back in that same order, so both lists must change
 * together.
 */
package com.example.gzj.model.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * An order just created. Parcelable because it goes to the payment page in a Bundle.
 */
class OrderBean() : Parcelable {
    var order_sn: String = ""
    var goods_sn: String = ""
    var goods_type: Int = 0
    var is_pay: Int = 0
    var mweb_url: String = ""

    constructor(parcel: Parcel) : this() {
        // A null string read from the Parcel becomes "", so these fields never hold null.
        order_sn = parcel.readString() ?: ""
        goods_sn = parcel.readString() ?: ""
        goods_type = parcel.readInt()
        is_pay = parcel.readInt()
        mweb_url = parcel.readString() ?: ""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(order_sn)
        parcel.writeString(goods_sn)
        parcel.writeInt(goods_type)
        parcel.writeInt(is_pay)
        parcel.writeString(mweb_url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<OrderBean> {
        /**
         * Rebuilds the bean through the Parcel constructor, not through a JSON round trip.
         */
        override fun createFromParcel(parcel: Parcel): OrderBean = OrderBean(parcel)

        override fun newArray(size: Int): Array<OrderBean?> = arrayOfNulls(size)
    }
}
