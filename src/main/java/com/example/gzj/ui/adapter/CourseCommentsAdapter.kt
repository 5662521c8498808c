/*
 * Fills a comment row with the author's name, avatar, time, text and like count, plus the
 * teacher's reply. The like icon is chosen from is_like. Taps on ll_like and tv_delete are not
 * handled here. They are registered as child clicks, so the owning screen's item child click
 * listener receives them with the row position.
 */
package com.example.gzj.ui.adapter

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.R
import com.example.gzj.model.entity.CommentsBean
import com.example.gzj.util.glide.GlideUtil
import com.example.gzj.widget.FontIconView

class CourseCommentsAdapter(layoutResId:Int, data: List<CommentsBean>?) : BaseQuickAdapter<CommentsBean, BaseViewHolder>(layoutResId, data){

    override fun convert(helper: BaseViewHolder, item: CommentsBean) {
        helper.setText(com.baijiayun.live.ui.R.id.tv_name, item.nickname)
            .setText(com.baijiayun.live.ui.R.id.tv_time, item.create_time)
            .setText(R.id.tv_content, item.content)
            .setText(R.id.tv_like_count, item.likes.toString())
            .setText(R.id.tv_reply, Html.fromHtml("<font color='#333333'>老师：</font>" + item.reply))
        val head: AppCompatImageView = helper.getView(com.example.lekai.vt.learning.R.id.iv_head)
        GlideUtil.loadHead(mContext, item.avatar, head)

        val tvReply: TextView = helper.getView(R.id.tv_reply)
        if (item.reply == null || TextUtils.isEmpty(item.reply)){
            tvReply.visibility = View.GONE
        }else{
            tvReply.visibility = View.VISIBLE
        }

        val tvLike:FontIconView = helper.getView(R.id.tv_like)
        val tvLikeCount:TextView = helper.getView(R.id.tv_like_count)

        // A null is_like counts as liked, and only 0 gives the grey not-liked icon. For example,
        // is_like 1 and is_like 2 both show red.
        if (item.is_like == null || item.is_like != 0){
            tvLike.text = mContext.getString(R.string.icon_like)
            tvLike.setTextColor(mContext.getColor(R.color.color_red))
            tvLikeCount.setTextColor(mContext.getColor(R.color.color_red))
        }else{
            tvLike.text = mContext.getString(R.string.icon_not_like)
            tvLike.setTextColor(mContext.getColor(R.color.color_97))
            tvLikeCount.setTextColor(mContext.getColor(R.color.color_97))
        }

        helper.addOnClickListener(R.id.ll_like).addOnClickListener(com.example.lekai.vt.learning.R.id.tv_delete)


    }

}
