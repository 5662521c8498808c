/*
 * Wraps a single numeric EditText limited to CODE_LENGTH characters and watches its text. When the
 * length reaches CODE_LENGTH, the whole view is disabled and the code is passed to the listener.
 * setEnabled is overridden to forward the state to the inner field, so disabling the view stops
 * typing and enabling it lets the user edit again.
 */
package com.example.gzj.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout

/**
 * The SMS code input: one field of [CODE_LENGTH] digits that reports the code once it is complete.
 */
class VerificationCodeView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private val editText = EditText(context)
    private var listener: ((String) -> Unit)? = null

    init {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        editText.gravity = Gravity.CENTER
        editText.letterSpacing = 0.5f
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The length filter caps input at six, so this fires when the sixth digit arrives.
                // Deleting a digit and typing it again fires it once more, but only after the view
                // is enabled.
                if (s.length == CODE_LENGTH) {
                    // Locked until the caller enables it again (e.g. after a wrong code).
                    isEnabled = false
                    // The view is disabled before the listener runs, so a listener that enables it
                    // again, for a wrong code, has the last word.
                    listener?.invoke(s.toString())
                }
            }
        })
    }

    fun setOnCompleteListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    fun setEditTextBackGround(resId: Int) {
        editText.setBackgroundResource(resId)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        editText.isEnabled = enabled
    }

    companion object {
        const val CODE_LENGTH = 6
    }
}
