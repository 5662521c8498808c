/*
 * Binds a message row with title, time and content, styled bold and dark when unread and grey when
 * read. Content longer than three lines gets an expand/collapse toggle. A one-shot pre-draw
 * listener measures the full text and truncates it, and the toggle's click handler flips maxLines
 * and stores the state in item.openType, so a rebind restores it.
 */
package com.example.gzj.ui.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.R
import com.example.gzj.model.entity.MessageBean
import com.example.gzj.util.Utils
import com.example.gzj.widget.FontIconView

class ShopMessageAdapter(layoutResId: Int, data: List<MessageBean>?) : BaseQuickAdapter<MessageBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: MessageBean) {
        //1.转换文字内容  2.展示不同样式
        val textView = helper.getView<TextView>(R.id.tv_content)
        // Visibility and maxLines are reset on every bind, so a recycled view starts untruncated
        // and the pre-draw listener counts the full lines.
        textView.visibility = View.VISIBLE
        textView.maxLines = 1000
        helper.setText(com.baijiayun.live.ui.R.id.tv_title, item.title)
                .setText(com.baijiayun.live.ui.R.id.tv_time, item.create_time)
                .setText(R.id.tv_content, item.content)
        val tvImg = helper.getView<FontIconView>(R.id.tv_img)
        val tvTitle = helper.getView<TextView>(com.baijiayun.live.ui.R.id.tv_title)
        val tvStatus = helper.getView<TextView>(R.id.tv_status)

        //is_read 0未读 其余为已读
        if (item.is_read != 0) {
            //已读
            tvImg.setTextColor(mContext.getColor(R.color.color_666))
            tvTitle.setTextColor(mContext.getColor(R.color.color_666))
            textView.setTextColor(mContext.getColor(R.color.color_666))
            tvTitle.setTypeface(Typeface.DEFAULT)
        } else {
            //未读
            tvImg.setTextColor(Color.parseColor(Utils.getThemeColor(mContext)))
            tvTitle.setTextColor(mContext.getColor(R.color.color_black))
            textView.setTextColor(mContext.getColor(R.color.color_black))
            // Both branches set every color and the typeface, so a recycled row never keeps the
            // other state's styling.
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD)
        }


        textView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removed first so the check runs once per bind and does not repeat after maxLines
                // shrinks the text.
                textView.viewTreeObserver.removeOnPreDrawListener(this)
                // Text longer than 3 lines gets the toggle: cut to 3 with "展开", or left whole
                // with "收起" when the item was expanded (openType 1) before this bind. Shorter
                // text hides the toggle.
                if (textView.lineCount > 3) {
                    if (item.openType == 0) textView.maxLines = 3
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = if (item.openType == 0) "展开" else "收起"
                } else {
                    tvStatus.visibility = View.GONE
                }
                return true
            }
        })

        tvStatus.setOnClickListener {
            // openType 0 means collapsed: a tap expands to the full text and marks the item 1, and
            // otherwise collapses back to three lines. The state is kept on the data item, not the
            // view.
            if (item.openType==0){
                textView.maxLines = 1000
                tvStatus.text = "收起"
                item.openType=1
            }else{
                textView.maxLines = 3
                tvStatus.text = "展开"
                item.openType=0
            }
        }


    }

}
