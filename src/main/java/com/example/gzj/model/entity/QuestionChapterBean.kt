package com.example.gzj.model.entity

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson

/**
 * A chapter, section, exam or question of a subject, with the user's progress; children (null when it
 * has none) and section are its sub-entries, state whether its row is open. Parcelable as its JSON
 * form.
 */
class QuestionChapterBean() : Parcelable {
    var id: Int = 0
    var chapter_id: Int = 0
    var bank_id: Int? = null
    var subject_id: Int = 0
    var exam_id: Int? = null
    var mode: Int = 0
    var type_id: Int = 0
    var title: String = ""
    var subject_title: String = ""
    var goods_sn: String = ""
    var price: String = ""
    var is_must_buy: Int = 0
    var question_number: Int = 0
    var done_question_number: Int = 0
    var answer_time: Int = 0
    var total_score: String? = null
    var state: Int = 0
    val children: List<QuestionChapterBean>? = null
    var section: List<QuestionChapterBean> = ArrayList()

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Gson().toJson(this))
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<QuestionChapterBean> {
        override fun createFromParcel(parcel: Parcel): QuestionChapterBean =
            Gson().fromJson(parcel.readString(), QuestionChapterBean::class.java)

        override fun newArray(size: Int): Array<QuestionChapterBean?> = arrayOfNulls(size)
    }
}
