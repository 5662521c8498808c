package com.example.gzj.model.entity;

import java.util.List;

/**
 * One course category of the category browser, with its child categories. At the third level a
 * category carries its courses in goods.data. Java, because the screens call setIsSelect by name
 * and also use isSelect as a property.
 */
public class CateCourseBean {
    private int id;
    private String title = "";
    private List<CateCourseBean> children;
    private Goods goods;
    /** Set by the screens for the left menu: 1 selected, 2 just above it, 3 just below it, 0 the rest. */
    private int isSelect;

    public static class Goods {
        private List<ClassDetailBean> data;

        public List<ClassDetailBean> getData() {
            return data;
        }
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<CateCourseBean> getChildren() {
        return children;
    }

    public Goods getGoods() {
        return goods;
    }

    public int getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(int isSelect) {
        this.isSelect = isSelect;
    }
}
