package com.example.gzj.ui.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.example.gzj.model.entity.InfoItemBean

/**
 * Keeps the SMS code typed under a sign-up form phone row in the item's code, which the form sends
 * with the number. A row view is reused for other items when the list scrolls, so the watcher of
 * the previous item is taken off the field first.
 */
class CodeTextWatcher(private val item: InfoItemBean, editText: EditText) : TextWatcher {

    init {
        (editText.getTag(editText.id) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
        editText.setTag(editText.id, this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        item.code = s.toString()
    }
}
