/*
 * Bottom sheet that lists the teachers passed in its arguments and reports which row was tapped.
 * onCreate applies the sheet style and copies the list. onCreateView builds the list, the count
 * label and the close button. A tap calls the listener with the row position and then closes the
 * sheet.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.gzj.R
import com.example.gzj.model.entity.TeacherBean
import com.example.gzj.ui.adapter.TeacherListAdapter
import com.example.gzj.util.Utils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class TeacherListFragment : BottomSheetDialogFragment() {
    private val list = ArrayList<TeacherBean>()
    private var listener: OnTeacherClickListener? = null

    interface OnTeacherClickListener {
        fun onTeacherClick(position: Int)
    }

    /**
     * Returns a new fragment with the list in its arguments; the fragment it is called on is not
     * changed.
     */
    fun instance(list: ArrayList<TeacherBean>): TeacherListFragment {
        val fragment = TeacherListFragment()
        val bundle = Bundle()
        bundle.putParcelableArrayList("list", list)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        list.addAll(arguments!!.getParcelableArrayList<TeacherBean>("list")!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_teacher_list, container, false)
        rootView.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        val adapter = TeacherListAdapter(R.layout.item_teacher, list)
        rootView.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        rootView.findViewById<TextView>(R.id.tv_size).text = "(${list.size})"
        // Above six rows the list is held at 320dp and scrolls inside the sheet; six or fewer keep
        // the height set in the layout.
        if (list.size > 6) {
            val layoutParams = rootView.findViewById<RecyclerView>(R.id.recycler_view).layoutParams as LinearLayout.LayoutParams
            layoutParams.height = Utils.dip2px(context, 320f)
            rootView.findViewById<RecyclerView>(R.id.recycler_view).layoutParams = layoutParams
        }
        // setOnTeacherClickListener must be called before any row is tapped, because the listener
        // is dereferenced with !!.
        adapter.setOnItemClickListener { adapter, view, position ->
            listener!!.onTeacherClick(position)
            dismiss()
        }
        rootView.findViewById<TextView>(R.id.tv_close).setOnClickListener { dismiss() }
        return rootView
    }

    fun setOnTeacherClickListener(listener: OnTeacherClickListener) {
        this.listener = listener
    }
}
