package com.example.gzj.ui.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.example.gzj.model.entity.InfoItemBean

/**
 * Keeps a sign-up form address row's answer (content) in step with what is typed. A row view is
 * reused for other items when the list scrolls, so the watcher of the previous item is taken off
 * the field first.
 */
class AddressTextWatcher(private val item: InfoItemBean, editText: EditText) : TextWatcher {

    init {
        (editText.getTag(editText.id) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        editText.setTag(editText.id, this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        item.setContent(s.toString())
    }
}
