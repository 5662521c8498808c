package com.example.gzj.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * The score of a handed-in paper, in total and per section (main_list); use_time in seconds.
 * Parcelable as its JSON form.
 */
class ExamResultBean() : Parcelable {
    var total_question_number: Int = 0
    var right_question_number: Int = 0
    var error_question_number: Int = 0
    var total_score: String = "0"
    var right_score: String = "0"
    var use_time: Int? = null
    var main_list: List<ResultTypeBean> = ArrayList()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ExamResultBean> {
        override fun createFromParcel(parcel: Parcel): ExamResultBean =
            Gson().fromJson(parcel.readString(), ExamResultBean::class.java)

        override fun newArray(size: Int): Array<ExamResultBean?> = arrayOfNulls(size)
    }
}
