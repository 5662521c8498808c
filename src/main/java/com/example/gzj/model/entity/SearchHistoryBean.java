package com.example.gzj.model.entity;

import java.util.List;

/** The saved search keywords, newest first, kept in the prefs as JSON. Java: callers both null-check and index the list. */
public class SearchHistoryBean {
    public List<String> strList;
}
