package com.example.gzj.model.entity

/** One page of articles, with the banner and the categories shown above the first page. */
class InforDataBean {
    var banner: BannerBean = BannerBean()
    var categorys: List<InformationKindBean> = ArrayList()
    var data: List<InformationListBean> = ArrayList()
    var last_page: Int = 0
}
