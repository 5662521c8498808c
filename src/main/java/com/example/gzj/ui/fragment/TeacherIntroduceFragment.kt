/*
 * Displays an HTML text in a WebView built in code. The text travels in the fragment's arguments
 * under "content", and onCreateView wraps it with Utils.getHtmlData before loading it.
 */
package com.example.gzj.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.example.gzj.util.Utils

/**
 * The teacher's "introduction" tab: the teacher's HTML profile.
 */
class TeacherIntroduceFragment : Fragment() {

    /**
     * A member, not a companion function: it builds and returns a new fragment and leaves the one
     * it is called on unchanged.
     */
    fun instance(content: String?): TeacherIntroduceFragment {
        val fragment = TeacherIntroduceFragment()
        val bundle = Bundle()
        bundle.putString("content", content)
        fragment.arguments = bundle
        return fragment
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(requireContext())
        // Read together with the "UTF-8" given to loadDataWithBaseURL, so non-ASCII text displays
        // as sent.
        webView.settings.defaultTextEncodingName = "UTF-8"
        // A missing argument or a null text gives an empty page.
        val content = arguments?.getString("content") ?: ""
        webView.loadDataWithBaseURL(null, Utils.getHtmlData(content), "text/html", "UTF-8", null)
        return webView
    }
}
