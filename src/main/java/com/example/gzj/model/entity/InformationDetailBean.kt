package com.example.gzj.model.entity

/** One article with its neighbours (pro_article, next_article), related articles and tags. */
class InformationDetailBean {
    var title: String = ""
    var thumb: String = ""
    var content: String = ""
    var h5_link: String = ""
    var seo_description: String = ""
    var update_time_text: String = ""
    var views: Int = 0
    var pro_article: ArticleLink = ArticleLink()
    var next_article: ArticleLink = ArticleLink()
    var other_articles: List<InformationListBean> = ArrayList()
    var tags: List<Tag> = ArrayList()

    /** The previous or next article; title is null when there is none. */
    class ArticleLink {
        var id: Int = 0
        var title: String? = null
    }

    class Tag {
        var id: Int = 0
        var title: String = ""
    }
}
