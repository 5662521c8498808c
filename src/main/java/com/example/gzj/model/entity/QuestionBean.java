package com.example.gzj.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * One question: its text, options, answer and parse from the server, and the page's own state
 * (is_done, isRight, seeAnswerClick, realPosition, optionBeanList, userAnswer). Java because callers
 * use both getUserAnswer()/setUserAnswer() and the userAnswer property. Parcelable as its JSON form.
 */
public class QuestionBean implements Parcelable {
    public int id;
    public int question_id;
    public int qb_id;
    public Integer chapter_id;
    public Integer type_id;
    public String title = "";
    public String show_title = "";
    public List<String> option = new ArrayList<>();
    public List<List<ImageBean>> image_ids;
    public String answer = "";
    public String correct_option = "";
    public String parse = "";
    public int difficulty;
    public List<QuestionChapterBean> chapter_list;
    public int is_done;
    public int isRight;
    public int seeAnswerClick;
    public int realPosition;
    public List<QuestionOptionBean> optionBeanList;
    private String userAnswer;

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<QuestionBean> CREATOR = new Creator<QuestionBean>() {
        @Override
        public QuestionBean createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), QuestionBean.class);
        }

        @Override
        public QuestionBean[] newArray(int size) {
            return new QuestionBean[size];
        }
    };
}
