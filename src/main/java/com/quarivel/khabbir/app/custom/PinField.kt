/*
 * An EditText meant to be drawn by subclasses as numberOfFields separate slots, using the paints
 * and sizes held here. A length filter set at construction caps the input at that many characters.
 * Every text change goes to an optional listener, with a second call once the text reaches full
 * length. onSizeChanged splits the width evenly among the slots.
 */
package com.quarivel.khabbir.app.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.InputFilter
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatEditText

/**
 * A code field drawn as one underline per character. Subclasses draw the fields in onDraw with the
 * paints and sizes kept here; the listener hears every change and the completed code.
 */
open class PinField : AppCompatEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    enum class HighlightType { ALL_FIELDS, NO_FIELDS }

    interface OnTextCompleteListener {
        fun onTextComplete(enteredText: String): Boolean
        fun onTextChange(enteredText: String)
    }

    private var onTextCompleteListener: OnTextCompleteListener? = null

    var numberOfFields = 4
    var distanceInBetween = -1f
    val defaultDistanceInBetween = dpToPx(10f)
    var singleFieldWidth = 0
    var yPadding = dpToPx(10f)
    var lineThickness = dpToPx(1f)
    var highLightThickness = dpToPx(2f)
    var isCursorEnabled = true
    var highlightSingleFieldType = HighlightType.NO_FIELDS

    /**
     * The paint copies the text colour and size once, at construction, so later calls such as
     * setTextColor do not change it.
     */
    val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = currentTextColor
        textSize = this@PinField.textSize
        textAlign = Paint.Align.CENTER
    }
    val hintPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = currentHintTextColor
        textSize = this@PinField.textSize
    }
    val fieldPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        strokeWidth = lineThickness
    }
    val highlightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.RED
        strokeWidth = highLightThickness
    }

    init {
        background = null
        // The cap uses numberOfFields as it is during construction (4), so assigning
        // numberOfFields later leaves the cap unchanged.
        filters = arrayOf(InputFilter.LengthFilter(numberOfFields))
    }

    fun setOnTextCompleteListener(listener: OnTextCompleteListener) {
        onTextCompleteListener = listener
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Integer division drops the remainder, e.g. 302 px over 4 fields gives 75 px each.
        singleFieldWidth = w / numberOfFields
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        // Also runs while the base class is built, before the listener can be set.
        val listener = onTextCompleteListener ?: return
        val value = text?.toString() ?: ""
        listener.onTextChange(value)
        // The Boolean that onTextComplete returns is not used here.
        if (value.length == numberOfFields) listener.onTextComplete(value)
    }

    fun highlightAllFields() = highlightSingleFieldType == HighlightType.ALL_FIELDS

    /** Runs onHighlight for field [index] when that field is to be highlighted. */
    fun highlightLogic(index: Int, textLength: Int?, onHighlight: () -> Unit) {
        if (highlightAllFields()) onHighlight()
    }

    fun drawCursor(canvas: Canvas?, x: Float, y: Float, cursorHeight: Float, paint: Paint) {
        // Draws a vertical line from y upward to y - textSize + cursorHeight.
        canvas?.drawLine(x, y, x, y - textPaint.textSize + cursorHeight, paint)
    }

    /**
     * The hint shows only when the field is empty, not focused, and has a hint set.
     */
    fun shouldDrawHint() = text.isNullOrEmpty() && !hasFocus() && !hint.isNullOrEmpty()

    fun dpToPx(dp: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)
}
