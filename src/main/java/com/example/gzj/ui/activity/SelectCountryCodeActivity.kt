/*
 * Shows the country codes passed in the "list" extra and returns the tapped row to the caller. The
 * result holds only the row index under "position" with RESULT_OK, so the caller must look it up
 * in the same list it sent. A tap finishes the screen at once.
 */
package com.example.gzj.ui.activity

import android.app.Activity
import android.content.Intent

import androidx.recyclerview.widget.LinearLayoutManager

import com.example.gzj.R
import com.example.gzj.base.BaseActivity
import com.example.gzj.model.entity.CountryCodeBean
import com.example.gzj.ui.adapter.CountryCodeAdapter
import kotlinx.android.synthetic.main.activity_select_country_code.*

class SelectCountryCodeActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_select_country_code
    }

    override fun initView() {
        setToolBarTitle(R.string.select_country_code)
        val list = intent.getParcelableArrayListExtra<CountryCodeBean>("list")
        recycler_view.layoutManager = LinearLayoutManager(context)
        val adapter = CountryCodeAdapter(R.layout.item_country_code, list)
        recycler_view.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val intent = Intent()
            intent.putExtra("position", position)
            setResult(Activity.RESULT_OK, intent)
            onBackPressed()
        }
    }
}
