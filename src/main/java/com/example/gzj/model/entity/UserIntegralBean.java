package com.example.gzj.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the points history with the user's point totals. Java because callers read it both
 * through getters by name and as properties.
 */
public class UserIntegralBean {
    private int total_point;
    private int point;
    private ListBean list = new ListBean();

    public int getTotal_point() {
        return total_point;
    }

    public int getPoint() {
        return point;
    }

    public ListBean getList() {
        return list;
    }

    public static class ListBean {
        private List<IntegralBean> data = new ArrayList<>();
        private int last_page = 1;

        public List<IntegralBean> getData() {
            return data;
        }

        public int getLast_page() {
            return last_page;
        }
    }
}
