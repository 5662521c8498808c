package com.example.gzj.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * One goods item (course, live, package, e-book, resource) as the detail, list, search, favourite
 * and study-record endpoints answer it. Java, because the screens read its fields both as nullable
 * (null checks, !!) and as plain values. Fields the screens null-check are boxed, so an absent
 * value stays null. Parcelable through its own JSON, the same form the server sends it in.
 */
public class ClassDetailBean implements Parcelable {
    public int id;
    public String goods_sn = "";
    public String goods_name = "";
    public Integer goods_type;
    public String goods_type_text = "";
    public String title = "";
    public String text = "";
    public String thumb = "";
    public String summary = "";
    public String content = "";
    public String author = "";
    public String price = "";
    public String price_text = "";
    public String price_del_text = "";
    public int people_number;
    public int read_count;
    public int read_time;
    public int course_count;
    public int course_number;
    public Integer comment_number;
    public Integer is_follow;
    public Integer is_must_buy;
    public Integer is_has_order;
    public Integer is_try;
    public Integer is_bind_phone;
    public Integer is_show_vip;
    public Integer is_copy;
    public Integer is_ware;
    public Integer is_ware_down;
    public String ware_address = "";
    public int is_alone;
    public int bank_id;
    public Integer subject_id;
    public String h5_link = "";
    public String routine_read_page = "";
    public String wx_qrcode = "";
    public String share_icon_path = "";
    /** Lesson media: the annex and its path (encrypted for video) and the key parts. */
    public int annex_id;
    public String annex_path = "";
    public String annex_secret = "";
    /** Seconds: where the user stopped last time, and the media's length. */
    public int current_time;
    public int duration;
    /** Live: 1 live, 2 not started, 3 ended, 4 playback. */
    public Integer live_status;
    public Integer live_id;
    public Integer live_join_open;
    public String live_time_text = "";
    public Integer is_remind;
    /** Small-class live (course_mode 2): free registration window (seconds) and head counts. */
    public Integer course_mode;
    public int course_people;
    public Integer is_apply;
    public int apply_number;
    public Integer has_number;
    public long apply_start_time;
    public long apply_end_time;
    public int status;
    public List<TeacherBean> teachers = new ArrayList<>();
    public List<ClassDetailBean> related_types = new ArrayList<>();
    public List<ClassDetailBean> related_goods = new ArrayList<>();
    public TryData try_data;
    public StudyData study_data;
    public SeriesCourse seriesCourse;
    /** Study record: the last lesson, progress and validity. update_time is in seconds. */
    public Lib lib;
    public long update_time;
    public double percent;
    public String expire_time = "";
    public int study_count;
    public int live_count;
    public int learningNum;
    public int coursesNum;
    /** Set by the screens, not sent by the server. */
    public int isSelect;
    public int isCheck;
    public int showText;
    /** Set for the background audio player: where playback stood (ms) and how the lesson was opened. */
    public long playSecond;
    public int isResource;
    public int openType;
    public String parentId;

    /** The lesson a trial opens. */
    public static class TryData {
        public int id;
        public String goods_sn = "";
        public int lib_type;
    }

    /** The lesson the user studied last inside a series; id is null when there is none. */
    public static class StudyData {
        public Integer id;
        public String goods_sn = "";
        public int lib_type;
        public String title = "";
    }

    /** The series a live lesson belongs to; goods_sn is null when it belongs to none. */
    public static class SeriesCourse {
        public String goods_sn;
        public String series_goods_name = "";
    }

    public static class Lib {
        public int details_id;
        public String goods_sn = "";
        public Integer lib_type;
        public int is_try;
        public String name = "";
        public double percent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<ClassDetailBean> CREATOR = new Creator<ClassDetailBean>() {
        @Override
        public ClassDetailBean createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), ClassDetailBean.class);
        }

        @Override
        public ClassDetailBean[] newArray(int size) {
            return new ClassDetailBean[size];
        }
    };
}
