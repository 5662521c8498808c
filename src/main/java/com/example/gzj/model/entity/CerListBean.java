package com.example.gzj.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A question-bank category with its banks (bank), or one bank or subject. isSelect and isCheck are
 * the lists' own selection marks. Java because callers read it both through getters by name and as
 * properties.
 */
public class CerListBean {
    private Integer id;
    private Integer cate_id;
    private Integer subject_id;
    private String title;
    private String thumb;
    private List<CerListBean> bank = new ArrayList<>();
    private int isSelect;
    private int isCheck;

    public Integer getId() {
        return id;
    }

    public Integer getCate_id() {
        return cate_id;
    }

    public Integer getSubject_id() {
        return subject_id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public List<CerListBean> getBank() {
        return bank;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }
}
