package com.example.gzj.model.entity;

import java.util.List;

/**
 * One option of a question as the question page shows it: key ("A", "B", ...) and text, or for a
 * fill-in question one blank whose option is the expected text. is_checked marks the user's choice,
 * is_correct the right ones, my_answer what was typed. Java because callers use both the field and
 * the bean getter of is_correct.
 */
public class QuestionOptionBean {
    public String option;
    public String key;
    public String my_answer = "";
    public List<ImageBean> imgs;
    public boolean is_checked;
    public boolean is_correct;

    public QuestionOptionBean(String option, String key) {
        this.option = option;
        this.key = key;
    }

    public boolean isIs_checked() {
        return is_checked;
    }

    public void setIs_checked(boolean is_checked) {
        this.is_checked = is_checked;
    }

    public boolean isIs_correct() {
        return is_correct;
    }
}
