package com.example.gzj.model.entity

/** The home page or a micro page: its modules in display order. */
class HomeBean {
    var list: List<HomeListBean> = ArrayList()
}
