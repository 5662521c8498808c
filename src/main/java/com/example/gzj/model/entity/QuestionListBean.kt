package com.example.gzj.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A set of questions in sections (practice page, exam paper, wrong answers, parse). exam_id is the
 * user's exam record, exam_time the paper's time limit and the time left (seconds), last_page the
 * page count of a practice set. Parcelable as its JSON form.
 */
class QuestionListBean() : Parcelable {
    var data: List<QuestionTypeBean> = ArrayList()
    var exam_id: Int = 0
    var exam_time: ExamTime = ExamTime()
    var last_page: Int = 0

    class ExamTime {
        var answer_time: Int = 0
        var remaining_time: Int = 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<QuestionListBean> {
        override fun createFromParcel(parcel: Parcel): QuestionListBean =
            Gson().fromJson(parcel.readString(), QuestionListBean::class.java)

        override fun newArray(size: Int): Array<QuestionListBean?> = arrayOfNulls(size)
    }
}
