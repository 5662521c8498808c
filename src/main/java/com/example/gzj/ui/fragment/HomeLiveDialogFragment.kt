/*
 * Bottom sheet that lists upcoming live classes and opens the chosen one's course detail. The list
 * arrives in the arguments Bundle set by instance, is copied into list in onCreate, and is shown
 * through HomeLiveAdapter in onCreateView.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.gzj.R
import com.example.gzj.model.entity.ClassDetailBean
import com.example.gzj.ui.adapter.HomeLiveAdapter
import com.example.gzj.util.Utils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.fragment_home_live_dialog.view.*

class HomeLiveDialogFragment : BottomSheetDialogFragment() {

    private val list = mutableListOf<ClassDetailBean>()

    // Called on a throwaway instance to build the real one; keeping the list in arguments lets it
    // survive fragment recreation.
    fun instance(list: ArrayList<ClassDetailBean>): HomeLiveDialogFragment {
        val fragment: HomeLiveDialogFragment = HomeLiveDialogFragment()
        val bundle = Bundle()
        bundle.putParcelableArrayList("list", list)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
        // Throws if the fragment was created without instance, since both arguments and the list
        // are required.
        list.addAll(arguments!!.getParcelableArrayList("list")!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view =  inflater.inflate(R.layout.fragment_home_live_dialog, container, false)
        // Count header, e.g. "(3)" for three classes.
        view.tv_count.text = "(${list.size})"
        view.recycler_view.layoutManager = LinearLayoutManager(context)
        val adapter = HomeLiveAdapter(R.layout.item_home_live, list)
        view.recycler_view.adapter = adapter

        adapter.setOnItemClickListener { _, _, position ->
            if (list[position].seriesCourse != null && list[position].seriesCourse.goods_sn != null) {
                val data = ClassDetailBean().also {
                    it.goods_type = 5
                    it.goods_sn = list[position].seriesCourse.goods_sn
                }
                Utils.goCourseDetailActivity(activity, data)
            } else {
                Utils.goCourseDetailActivity(activity, list[position])
            }
            // The sheet closes after any item tap.
            dismiss()
        }

        view.tv_close.setOnClickListener {
            dismiss()
        }

        return view
    }

}
