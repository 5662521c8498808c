package com.example.gzj.model.entity;

/**
 * One choice of a radio, select or checkbox form item; isCheck 1 marks it chosen. Java because
 * callers use both the setter by name and the property.
 */
public class OptionsBean {
    private String label;
    private int isCheck;

    public String getLabel() {
        return label;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }
}
