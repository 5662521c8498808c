/*
 * Shows a bottom sheet listing the strings of the course_type array resource, with the entry at a
 * given index marked as checked. The index travels from instance() through the fragment arguments
 * to onCreate(), and onCreateView() wraps each string in a CourseTypeBean. Tapping a row passes
 * its index and string to the registered OnTypeClickListener and closes the sheet, so
 * setOnTypeClickListener must be called before the user taps.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.gzj.R
import com.example.gzj.model.entity.CourseTypeBean
import com.example.gzj.ui.adapter.CourseTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.fragment_course_type.view.*

class CourseTypeFragment : BottomSheetDialogFragment() {

    private var checkPosition = 0
    private var listener: OnTypeClickListener? = null

    // Builds and returns a new fragment with the index stored under the position key; the fragment
    // it is called on is left unchanged.
    fun instance(checkPosition: Int): CourseTypeFragment {
        val fragment = CourseTypeFragment()
        val bundle = Bundle()
        bundle.putInt("position", checkPosition)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        checkPosition = arguments!!.getInt("position")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_course_type, container, false)
        val list = ArrayList<CourseTypeBean>()
        val type = context!!.resources.getStringArray(R.array.course_type)
        for (item in type) {
            list.add(CourseTypeBean(item))
        }
        // The stored index must be inside the array, so with five types only 0 to 4 work and
        // anything else throws.
        list[checkPosition].isCheck = 1
        view.recycler_view.layoutManager = LinearLayoutManager(context)
        val adapter = CourseTypeAdapter(R.layout.item_course_type, list)
        view.recycler_view.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            listener!!.onTypeClick(position, type[position])
            dismiss()
        }
        return view
    }

    fun setOnTypeClickListener(listener: OnTypeClickListener) {
        this.listener = listener
    }

    interface OnTypeClickListener {
        fun onTypeClick(position: Int, type: String)
    }

}
