/*
 * Binds a list of InfoItemBean form questions to RecyclerView rows, using one of eight layouts
 * chosen by the item's type: text input with an optional phone code request, single choice, date,
 * region, drop-down, multiple choice, address text and image upload. Each row is filled in convert
 * from the item's stored value, and the user's answer is written back onto the same item, as its
 * content string, as isCheck flags on its options, or as a local image URL. The item list
 * therefore holds the form state. Typed text is handed to watcher objects built with the item and
 * its field, while pickers and click listeners write to the item directly. Requesting a code and
 * picking or deleting an image are passed to two listeners that the host sets through the setters
 * at the end.
 */
package com.example.gzj.ui.adapter

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.View.OnFocusChangeListener
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.gzj.R
import com.example.gzj.model.entity.ImageBean
import com.example.gzj.model.entity.InfoItemBean
import com.example.gzj.model.entity.JsonBean
import com.example.gzj.util.LocalJsonResolutionUtils
import com.example.gzj.util.TimeUtil
import com.example.gzj.util.ToastUtil
import com.example.gzj.util.Utils
import com.example.gzj.widget.FontIconView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONArray

import java.util.ArrayList

/**
 * The data list is shared with the base adapter, and convert changes the items in place. Rebinding
 * a recycled row therefore reads back whatever an earlier bind or the user wrote into the item.
 */
class InformationCollectAdapter(data: List<InfoItemBean>) :
    BaseMultiItemQuickAdapter<InfoItemBean, BaseViewHolder>(
        data
    ) {


    /**
     * Registers one layout per item type. The base adapter creates a row from the layout whose key
     * matches the type each item reports, and the when branches in convert use the same keys 1 to
     * 8.
     */
    init {
        addItemType(1, R.layout.layout_input)
        addItemType(2, R.layout.layout_radio)
        addItemType(3, R.layout.layout_time)
        addItemType(4, R.layout.layout_place)
        addItemType(5, R.layout.layout_select)
        addItemType(6, R.layout.layout_checkbox)
        addItemType(7, R.layout.layout_address)
        addItemType(8, R.layout.layout_upload)
    }

    /**
     * Called for each row the list shows, including recycled views, so each branch sets the view
     * state it uses. The position label is the layout position plus one, so the first row reads
     * "1." and the fifth "5.".
     */
    override fun convert(helper: BaseViewHolder, item: InfoItemBean) {
        helper.setText(R.id.tv_title, item.label.toString())
            .setText(R.id.tv_position, (helper.layoutPosition + 1).toString() + ".")
        val tvNeed = helper.getView<TextView>(R.id.tv_need)
        if (item.isRequire()) {
            tvNeed.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the marker's space, so the titles of required and
            // optional rows stay aligned.
            tvNeed.visibility = View.INVISIBLE
        }
        when (helper.itemViewType) {
            1 -> {
                val editText =
                    helper.getView<EditText>(R.id.et_content)
                val etBg =
                    helper.getView<EditText>(R.id.et_bg)
                editText.setHint(item.getRenderProps().getPlaceholder())

                val rlCode =
                    helper.getView<RelativeLayout>(R.id.rl_code)
                val tvCode =
                    helper.getView<TextView>(R.id.tv_get_code)
                val etCode =
                    helper.getView<EditText>(R.id.et_code)
                // The code-request row shows only for phone fields that check a code. Other input
                // types hide it, as the reused view may have shown it for a phone field.
                if (item.getRenderProps().getValidateType() == "phone") {
                    if (item.getRenderProps()
                            .isCodeCheck()
                    ) {
                        rlCode.visibility = View.VISIBLE
                        // The color string from Utils.getThemeColor must be in a form
                        // Color.parseColor accepts, such as #RRGGBB.
                        tvCode.setTextColor(
                            Color.parseColor(
                                Utils.getThemeColor(
                                    mContext
                                )
                            )
                        )
                        etCode.addTextChangedListener(
                            CodeTextWatcher(
                                item,
                                etCode
                            )
                        )

                        //设置输入框的获取焦点的效果
                        etCode.onFocusChangeListener =
                            OnFocusChangeListener { _, hasFocus ->
                                if (hasFocus) {
                                    // On focus the code field takes the focus drawable, and its
                                    // stroke is redrawn 1dp wide in the theme color. The cast
                                    // needs that drawable resource to inflate to a
                                    // GradientDrawable. Losing focus restores the plain input
                                    // background.
                                    etCode.setBackgroundResource(R.drawable.edit_input_focus_bg)
                                    val drawable = etCode.background as GradientDrawable
                                    drawable.setStroke(
                                        Utils.dip2px(
                                            mContext,
                                            1f
                                        ), Color.parseColor(
                                            Utils.getThemeColor(
                                                mContext
                                            )
                                        )
                                    )
                                } else {
                                    etCode.setBackgroundResource(R.drawable.edit_input_bg)
                                }
                            }
                        // Checks the main field before asking for a code. Empty text, or text that
                        // is not exactly 11 characters, ends with a toast. Only an 11-character
                        // entry reaches codeListener, together with the row's current layout
                        // position.
                        tvCode.setOnClickListener {
                            if (editText.text.toString().isEmpty()) {
                                ToastUtil.showShortToast(mContext, "手机号码不能为空")
                            } else {
                                if (editText.text.toString().length != 11) {
                                    ToastUtil.showShortToast(mContext, "手机号码格式不正确")
                                } else {
                                    // codeListener must be set through setOnGetCodeClickListener
                                    // before this button can be clicked, as it is read with !!.
                                    codeListener!!.onGetCodeClick(
                                        helper.getLayoutPosition(),
                                        editText.text.toString()
                                    )
                                }
                            }
                        }
                        // When the item's success flag is 1, a CodeTimer is made for the code
                        // button with this adapter and started on this bind. Any other value
                        // starts nothing.
                        if (item.getSuccessGet() == 1) {
                            val countdownTimer = CodeTimer(
                                tvCode,
                                this
                            )
                            countdownTimer.start()
                        }
                    } else {
                        rlCode.visibility = View.GONE
                    }
                } else {
                    rlCode.visibility = View.GONE
                }
                // Made first, as it takes the watcher of the item the reused field showed before
                // off the field, so setting the text below cannot write into that item.
                val watcher = ContentTextWatcher(item, editText)
                // The item's content is seeded from the stored value on its first bind, so it holds
                // an answer even if the user never edits the field. The field shows the content,
                // so a later bind keeps what the user typed.
                if (item.getValue() != null && item.getContent() == null) {
                    item.setContent(item.getValue().toString())
                }
                editText.setText(item.getContent())

                //设置输入框的获取焦点的效果
                editText.onFocusChangeListener =
                    OnFocusChangeListener { _, hasFocus ->
                        if (hasFocus) {
                            editText.setBackgroundResource(R.drawable.edit_input_focus_bg)
                            val drawable = editText.background as GradientDrawable
                            drawable.setStroke(
                                Utils.dip2px(
                                    mContext,
                                    1f
                                ), Color.parseColor(
                                    Utils.getThemeColor(
                                        mContext
                                    )
                                )
                            )
                            // The outer etBg field gets a 2dp ring in the second color, with 33
                            // prepended as the alpha byte. A second color of #1E88E5 becomes
                            // #331E88E5, about 20 percent opaque. Without focus the field goes
                            // back to plain white.
                            etBg.setBackgroundResource(R.drawable.edit_input_focus_second_color)
                            val bgDrawable = etBg.background as GradientDrawable
                            bgDrawable.setStroke(
                                Utils.dip2px(
                                    mContext,
                                    2f
                                ),
                                Color.parseColor("#33" + (Utils.getSecondColor(mContext).replace("#", "")))
                            )
                        } else {
                            editText.setBackgroundResource(R.drawable.edit_input_bg)
                            etBg.setBackgroundResource(R.color.color_white)
                        }
                    }
                // Added only after the setText above, so filling the field from the item does not
                // reach this watcher.
                editText.addTextChangedListener(watcher)
            }
            2 ->
                //单选
            {
                if (item.getValue() != null) {
                    // The stored value is an option index that may arrive as a decimal. So 2.0
                    // becomes 2 and, with three options, marks option 2 checked; an index past the
                    // last option is ignored. The flag is set on the option model, and the buttons
                    // below read it.
                    val position = item.getValue().toString().toDouble().toInt()
                    if (position <= item.getRenderProps().getOptions().size - 1) {
                        item.getRenderProps()
                            .getOptions()[position].setIsCheck(1)
                    }
                }
                val radioGroup = helper.getView<RadioGroup>(R.id.radio_group)
                // The buttons of an earlier bind of this view go first, then the group forgets
                // their checked id (after removal, so no old button's listener is told).
                radioGroup.removeAllViews()
                radioGroup.clearCheck()
                // One button per option, with its view id set to the option index, so the group's
                // checked id equals the option's position.
                for (j in item.getRenderProps()
                    .getOptions().indices) {
                    val radioButton = RadioButton(mContext)
                    radioButton.id = j
                    radioButton.text = item.getRenderProps()
                        .getOptions()[j].label
                    radioButton.textSize = 15f
                    radioButton.setTextColor(mContext.getColor(R.color.color_black))
                    val layoutParams = RadioGroup.LayoutParams(
                        RadioGroup.LayoutParams.MATCH_PARENT,
                        RadioGroup.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.setMargins(Utils.dip2px(mContext, 6f), 0, 0, 0)
                    radioButton.setBackgroundResource(R.drawable.radio_bg)
                    radioGroup.addView(radioButton, layoutParams)
                    // Set after addView, so the group sees the check and unchecks any checked
                    // sibling. Set before the listener below is attached, so restoring the state
                    // does not write back to this option.
                    radioButton.isChecked =
                        item.getRenderProps()
                            .getOptions()[j].isCheck == 1
                    // Each button keeps its own option's flag in step with it. When the group
                    // moves the check to another button, the old button's listener clears that
                    // option's flag.
                    radioButton.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) {
                            item.getRenderProps()
                                .getOptions()[j].setIsCheck(1)
                        } else {
                            item.getRenderProps()
                                .getOptions()[j].setIsCheck(0)
                        }
                    }
                }
            }
            3 -> {
                val llData = helper.getView<LinearLayout>(R.id.ll_data)
                val tvData = helper.getView<TextView>(R.id.tv_data)
                // A stored date string is shown as it is and copied into content, so the answer is
                // set even if the picker is never opened.
                if (item.getValue() != null) {
                    tvData.text = item.getValue().toString()
                    item.setContent(tvData.text.toString())
                }
                // A new picker is built on each bind. On confirm, the chosen date is formatted by
                // TimeUtil.getTimeYMDtwo and written to both the label and the item's content.
                val pvTime = TimePickerBuilder(
                    mContext
                ) { date, _ ->
                    tvData.text = TimeUtil.getTimeYMDtwo(date)
                    item.setContent(TimeUtil.getTimeYMDtwo(date))
                }
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .build()
                llData.setOnClickListener { pvTime.show() }
            }
            4 -> {
                val rlPlace = helper.getView<RelativeLayout>(R.id.rl_place)
                val tvPlace = helper.getView<TextView>(R.id.tv_place)
                if (item.getValue() != null) {
                    tvPlace.text = item.getValue().toString()
                    item.setContent(tvPlace.text.toString())
                }
                val place = "province.json"
                var options1Items: ArrayList<JsonBean> = ArrayList()
                var options2Items: ArrayList<ArrayList<String?>> = ArrayList()
                var options3Items: ArrayList<ArrayList<ArrayList<String>>> =
                    ArrayList()
                val cityList: ArrayList<ArrayList<String?>> = ArrayList()
                val provinceAreaList: ArrayList<ArrayList<ArrayList<String>>> = ArrayList()
                // The region tree is read from the bundled province.json and parsed on every bind
                // of a place row. It is reshaped into three lists aligned by index: the provinces,
                // the city names of each province, and the area names of each city in each
                // province.
                val jsonData: String = LocalJsonResolutionUtils.getJson(mContext,place)//获取本地json文件数据
                val jsonBean =
                    parseData(jsonData)
                options1Items = jsonBean //筛选出省份，并加入省份列表
                for (i in jsonBean.indices) {
                    val cityNames: ArrayList<String?> =
                        ArrayList()
                    val cityAreaLists: ArrayList<ArrayList<String>> =
                        ArrayList()
                    // Every province must carry a city list and every city entry must be non-null,
                    // as both are read with !!. A failure here is outside parseData's catch.
                    for (c in jsonBean[i].getCityList()!!.indices) {
                        val cityName: String? =
                            jsonBean[i].getCityList()!![c]!!.getName()
                        cityNames.add(cityName)
                        val areaNames: ArrayList<String> =
                            ArrayList()
                        areaNames.addAll(jsonBean[i].getCityList()!![c]!!.getArea())
                        cityAreaLists.add(areaNames)
                    }
                    cityList.add(cityNames)
                    provinceAreaList.add(cityAreaLists)
                }
                options2Items = cityList
                options3Items = provinceAreaList
                // pickerview选择地址
                val pickerView = OptionsPickerBuilder(
                    mContext
                ) { options1, options2, options3, v ->
                    tvPlace.text = options1Items[options1]
                        .getName() + "-" + options2Items[options1][options2] + "-" + options3Items[options1][options2][options3]
                    // The label is built from the three picked indices walking the aligned lists.
                    // Options 0, 1, 2 give the first province's name, its second city and that
                    // city's third area, joined by hyphens, and that joined string becomes the
                    // stored content.
                    item.setContent(tvPlace.text.toString())
                }
                    .setTitleText("地区选择")
                    .build<Any>()
                // The lists are passed as linked levels, so the second and third columns follow
                // the selection in the first.
                pickerView.setPicker(options1Items, options2Items, options3Items)
                rlPlace.setOnClickListener { pickerView.show() }
            }
            5 -> {
                //下拉
                val rlSelect = helper.getView<RelativeLayout>(R.id.rl_select)
                val llRecycler = helper.getView<LinearLayout>(R.id.ll_recycler)
                val recyclerView =
                    helper.getView<RecyclerView>(R.id.recycler_view)
                // A new list adapter is built from the item's options on each bind.
                val selectAdapter =
                    CollectSelectAdapter(
                        R.layout.item_collect_select,
                        item.getRenderProps().getOptions()
                    )
                recyclerView.layoutManager = LinearLayoutManager(mContext)
                recyclerView.adapter = selectAdapter
                val tvSelect = helper.getView<TextView>(R.id.tv_select)
                if (item.getValue() != null) {
                    if (item.getValue()
                            .toString().length > 0
                    ) {
                        // This branch is reached only for a non-empty value, which is read as an
                        // option index into getOptions(). A JSON number arrives as a decimal such as
                        // 1.0, so it is read as one, as in the radio row.
                        val position = item.getValue()
                            .toString().toDouble().toInt()
                        helper.setText(
                            R.id.tv_select,
                            item.getRenderProps()
                                .getOptions()[position].label
                        )
                        tvSelect.setTextColor(mContext.getColor(R.color.color_black))
                        // The answer is stored as the option index in string form, so a stored 1.0
                        // is saved as "1".
                        item.setContent(position.toString())
                    }
                }
                // A click shows the chosen label in black, stores its index (for example "2" for
                // the third option) and closes the list.
                selectAdapter.setOnItemClickListener { _, _, position ->
                    helper.setText(
                        R.id.tv_select,
                        item.getRenderProps().getOptions()[position].label
                    )
                    tvSelect.setTextColor(mContext.getColor(R.color.color_black))
                    item.setContent(position.toString())
                    llRecycler.visibility = View.GONE
                    item.setIsOpen(0)
                }
                // The item's isOpen records whether the list is showing. Each tap on the header
                // flips it between 0 and 1 and shows or hides the list to match.
                rlSelect.setOnClickListener {
                    if (item.getIsOpen() == 0) {
                        llRecycler.visibility = View.VISIBLE
                        item.setIsOpen(1)
                    } else {
                        llRecycler.visibility = View.GONE
                        item.setIsOpen(0)
                    }
                }
            }
            6 -> {
                // The stored value is a JSON array of option indexes. It is serialized and read
                // back as List<Int>, so [0, 2] marks options 0 and 2 checked, and an index with no
                // matching option marks nothing. This block only sets flags; it never clears them.
                if (item.getValue() != null) {
                    val gson = Gson()
                    val json = gson.toJson(item.getValue())
                    val intList: List<Int> =
                        gson.fromJson(json, object : TypeToken<List<Int>>() {}.type)
                    for (i in intList.indices) {
                        for (j in item.getRenderProps()
                            .getOptions().indices) {
                            if (j == intList[i]) {
                                item.getRenderProps()
                                    .getOptions()[j].setIsCheck(1)
                            }
                        }
                    }
                }
                val llCheckbox = helper.getView<LinearLayout>(R.id.ll_checkbox)
                // The boxes of an earlier bind of this view go first.
                llCheckbox.removeAllViews()
                for (j in item.getRenderProps()
                    .getOptions().indices) {
                    val cbox = CheckBox(mContext)
                    cbox.text = item.getRenderProps()
                        .getOptions()[j].label
                    cbox.textSize = 15f
                    cbox.setTextColor(mContext.getColor(R.color.color_black))
                    val layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    )
                    layoutParams.setMargins(Utils.dip2px(mContext, 6f), 0, 0, 0)
                    cbox.setBackgroundResource(R.drawable.radio_bg)
                    // Restored before the listener is attached, so setting it does not write back.
                    // Unlike the radio buttons, each box changes only its own option's flag.
                    cbox.isChecked =
                        item.getRenderProps()
                            .getOptions()[j].isCheck == 1
                    llCheckbox.addView(cbox, layoutParams)
                    cbox.setOnCheckedChangeListener { _, isChecked ->
                        if (isChecked) {
                            item.getRenderProps()
                                .getOptions()[j].setIsCheck(1)
                        } else {
                            item.getRenderProps()
                                .getOptions()[j].setIsCheck(0)
                        }
                    }
                }
            }
            7 -> {
                //地址输入
                val address =
                    helper.getView<EditText>(R.id.et_content)
                address.setHint(item.getRenderProps().getPlaceholder())
                // As in the input row: the watcher first, then the text from the content, seeded
                // from the stored value on the first bind.
                val watcher = AddressTextWatcher(item, address)
                if (item.getValue() != null && item.getContent() == null) {
                    item.setContent(item.getValue().toString())
                }
                address.setText(item.getContent())

                //设置输入框的获取焦点的效果
                address.onFocusChangeListener =
                    OnFocusChangeListener { _, hasFocus ->
                        if (hasFocus) {
                            // Same focus styling as the code field: the focus drawable with a 1dp
                            // theme-color stroke, and the plain background when focus is lost.
                            address.setBackgroundResource(R.drawable.edit_input_focus_bg)
                            val drawable = address.background as GradientDrawable
                            drawable.setStroke(
                                Utils.dip2px(
                                    mContext,
                                    1f
                                ), Color.parseColor(
                                    Utils.getThemeColor(
                                        mContext
                                    )
                                )
                            )
                        } else {
                            address.setBackgroundResource(R.drawable.edit_input_bg)
                        }
                    }
                address.addTextChangedListener(watcher)
            }
            8 -> {  //上传图片
                val rlAdd = helper.getView<RelativeLayout>(R.id.rl_add)
                val llImg = helper.getView<LinearLayout>(R.id.ll_img)
                val ivImg = helper.getView<AppCompatImageView>(R.id.iv_img)
                val tvDelete = helper.getView<FontIconView>(R.id.tv_delete)
                val gson = Gson()
                // The value is round-tripped through JSON to map the untyped value onto
                // ImageBean. Without one (nothing uploaded yet) the row keeps what was picked here.
                val json = gson.toJson(item.getValue())
                val imageBean: ImageBean? =
                    gson.fromJson(json, ImageBean::class.java)
                // The shown URL is the stored thumb first, then the item's existing local URL,
                // then an empty string, which leads to the add area below.
                item.setUrlLocal(imageBean?.getThumb() ?: item.getUrlLocal() ?: "")
                // A non-empty URL hides the add area and loads the image with Glide. An empty URL
                // shows only the add area.
                if (item.getUrlLocal() != null && item.getUrlLocal().length != 0) {
                    rlAdd.visibility = View.GONE
                    llImg.visibility = View.VISIBLE
                    Glide.with(mContext).load(item.getUrlLocal()).into(ivImg)
                } else {
                    rlAdd.visibility = View.VISIBLE
                    llImg.visibility = View.GONE
                }
                // Both buttons report to the host through listener with the row's layout position:
                // type 0 asks to add an image and type 1 to delete it. listener must be set before
                // either is clicked, as it is read with !!.
                rlAdd.setOnClickListener {
                    listener!!.onAddClick(
                        helper.getLayoutPosition(),
                        0
                    )
                }
                tvDelete.setOnClickListener {
                    listener!!.onAddClick(
                        helper.getLayoutPosition(),
                        1
                    )
                }
            }
            else -> {
            }
        }
    }


    /**
     * 解析json
     */
    private fun parseData(result: String): ArrayList<JsonBean> {
        // Parses the text as a JSON array and maps each element to a JsonBean with Gson. Any
        // exception, including invalid JSON or an element that is not an object, is printed and
        // stops the loop. The result then holds the elements parsed before that point, and it is
        // empty when the text is not an array.
        val detail: ArrayList<JsonBean> =
            ArrayList()
        try {
            val data = JSONArray(result)
            val gson: Gson = Gson()
            var i: Int = 0
            while (i < data.length()) {
                val entity: JsonBean =
                    gson.fromJson(data.optJSONObject(i).toString(), JsonBean::class.java)
                detail.add(entity)
                i++
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return detail
    }

    /**
     * Set by setOnAddImgClickListener and null until then; only upload rows use it.
     */
    private var listener: OnAddImgClickListener? = null
    /**
     * Set by setOnGetCodeClickListener and null until then; only the code button of phone rows
     * uses it.
     */
    private var codeListener: OnGetCodeClickListener? = null

    /**
     * Callback for upload rows: position is the row's layout position, and type is 0 from the add
     * area and 1 from the delete icon.
     */
    interface OnAddImgClickListener {
        fun onAddClick(position: Int, type: Int)
    }

    /**
     * Replaces any earlier listener; clicks after this go to the new one.
     */
    fun setOnAddImgClickListener(listener: OnAddImgClickListener) {
        this.listener = listener
    }

    /**
     * Receives the row's layout position and the phone text, which convert has checked to be 11
     * characters long.
     */
    interface OnGetCodeClickListener {
        fun onGetCodeClick(position: Int, phone: String)
    }

    fun setOnGetCodeClickListener(listener: OnGetCodeClickListener) {
        codeListener = listener
    }

}
