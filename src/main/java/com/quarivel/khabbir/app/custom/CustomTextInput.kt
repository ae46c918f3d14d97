package com.quarivel.khabbir.app.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcelable
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.quarivel.khabbir.R

/**
 * A text field with its error and warning line. android:hint and android:inputType set in a
 * layout go to the inner field.
 */
class CustomTextInput @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val inputLayout: TextInputLayout
    private val editText: TextInputEditText

    var customTextWatcher: CustomTextWatcher? = null

    /** The field's own transformation (the password mask), kept for togglePassword. */
    val transformationMethod: TransformationMethod?

    var text: String
        get() = editText.text.toString()
        set(value) = editText.setText(value)

    init {
        View.inflate(context, R.layout.custom_text_input, this)
        inputLayout = findViewById(R.id.text_input_layout)
        editText = findViewById(R.id.edit_text)
        val attributes = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint, android.R.attr.inputType))
        inputLayout.hint = attributes.getText(0)
        attributes.getInt(1, -1).takeIf { it != -1 }?.let { editText.inputType = it }
        attributes.recycle()
        transformationMethod = editText.transformationMethod
    }

    fun setText(value: CharSequence?) = editText.setText(value)

    fun updateInputType(type: Int) {
        editText.inputType = type
    }

    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener) =
        editText.setOnEditorActionListener(listener)

    /** Touches and focus changes happen on the inner field, so its listeners are the field's too. */
    override fun setOnTouchListener(listener: OnTouchListener?) {
        super.setOnTouchListener(listener)
        editText.setOnTouchListener(listener)
    }

    override fun setOnFocusChangeListener(listener: OnFocusChangeListener?) {
        super.setOnFocusChangeListener(listener)
        editText.onFocusChangeListener = listener
    }

    /** Puts the cursor in the field and brings up the keyboard. */
    fun focusView() {
        editText.requestFocus()
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Shows [start] (a country's flag) at the start of the field and [end] at its end. */
    fun updateDrawables(start: Drawable?, end: Drawable? = null) {
        editText.setCompoundDrawablesRelativeWithIntrinsicBounds(start, null, end, null)
    }

    fun showError(message: String) {
        inputLayout.error = message
    }

    fun hideError() {
        inputLayout.error = null
        inputLayout.helperText = null
    }

    fun showWarning(message: String) {
        inputLayout.error = null
        inputLayout.helperText = message
    }

    // Every field holds an inner view with the same id, so their states must not be saved by id:
    // on return to a screen one field's text would land in another.
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) = dispatchFreezeSelfOnly(container)

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) = dispatchThawSelfOnly(container)

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        editText.isEnabled = enabled
    }
}
