/*
 * A bottom sheet that lets the user pick one of seven collection filters, numbered 0 to 6. The
 * caller builds it through instance with the currently selected number, and onCreateView tints
 * that row's label with the theme color. Tapping a row reports its number to the listener given to
 * setOnItemClickListener, then closes the sheet. The close label closes it without reporting
 * anything.
 */
package com.example.gzj.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.example.gzj.R
import com.example.gzj.util.Utils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * 功能：筛选
 */
class CollectionScreenFragment : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Read from the arguments in onCreate, before onCreateView uses it to choose which label to
     * highlight; a value outside 0..6 highlights none.
     */
    private var type: Int = 0                               // 当前选中的类型

    private var listener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(type: Int)
    }

    /**
     * The type goes into the arguments Bundle because the framework keeps arguments when it
     * recreates the fragment, and onCreate reads it back under the same "type" key.
     */
    fun instance(type: Int): CollectionScreenFragment {
        val bundle = Bundle()
        bundle.putInt("type", type)
        val fragment = CollectionScreenFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it sits in onCreate and
        // not in onCreateView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        type = arguments!!.getInt("type")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_collection_screen, container, false)

        // For example, type 3 colors only tv_live; every other label keeps the color set in the
        // layout.
        when(type) {
            0 -> view.findViewById<TextView>(R.id.tv_all_collection).setTextColor(Color.parseColor(Utils.getThemeColor(context)!!))
            1 -> view.findViewById<TextView>(R.id.tv_video).setTextColor(Color.parseColor(Utils.getThemeColor(context)!!))
            2 -> view.findViewById<TextView>(R.id.tv_audio).setTextColor(Color.parseColor(Utils.getThemeColor(context)!!))
            3 -> view.findViewById<TextView>(R.id.tv_live).setTextColor(Color.parseColor(Utils.getThemeColor(context)!!))
            4 -> view.findViewById<TextView>(R.id.tv_image_text).setTextColor(Color.parseColor(Utils.getThemeColor(context)!!))
            5 -> view.findViewById<TextView>(R.id.tv_series).setTextColor(Color.parseColor(Utils.getThemeColor(context)!!))
            6 -> view.findViewById<TextView>(R.id.tv_package).setTextColor(Color.parseColor(Utils.getThemeColor(context)!!))
        }

        view.findViewById<RelativeLayout>(R.id.rl_all_collection).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_package).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_series).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_live).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_video).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_audio).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_image_text).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_close).setOnClickListener { dismiss() }
        return view
    }

    override fun onClick(v: View?) {
        // These numbers must match the when in onCreateView so that the row reported here is the
        // one highlighted when the sheet is next opened with that type.
        when(v!!.id) {
            R.id.rl_all_collection -> listener!!.onItemClick(0)
            R.id.rl_video -> listener!!.onItemClick(1)
            R.id.rl_audio -> listener!!.onItemClick(2)
            R.id.rl_live -> listener!!.onItemClick(3)
            R.id.rl_image_text -> listener!!.onItemClick(4)
            R.id.rl_series -> listener!!.onItemClick(5)
            R.id.rl_package -> listener!!.onItemClick(6)
        }
        // The sheet closes after any click routed here, including one whose id matches none of the
        // rows above.
        dismiss()
    }

    /**
     * Must be called before the user can tap a row, because onClick dereferences listener with !!.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
}
