package com.example.gzj.model.entity

/** The course list the "more" page of a search shows. */
class ClassesListBean {
    class Respon {
        /** One course of the list, as the search answers it. */
        class ResponData : ClassDetailBean()
    }
}
