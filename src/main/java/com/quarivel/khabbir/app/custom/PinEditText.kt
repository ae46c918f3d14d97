/*
 * Draws a PIN entry as a row of base lines, one per field, each with its typed character above it.
 * It also draws a cursor at the next empty field and a centred hint when PinField allows one.
 * Every constructor calls initParams, which sets the per-field inset, the inclusive index range
 * drawn by onDraw, and a text lift read from styled attributes. showError and hideError switch the
 * highlight type between NO_FIELDS and ALL_FIELDS and then request a redraw.
 */
package com.quarivel.khabbir.app.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import com.quarivel.khabbir.R

class PinEditText : PinField {

    constructor(context: Context) : super(context) {
        initParams(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initParams(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initParams(attrs)
    }

    var startIndex = 0
    var endIndex = 0
    private val cursorTopPadding = dpToPx(5F)
    private val cursorBottomPadding = dpToPx(5F)

    var bottomTextPaddingDp = 0F

    /**
     * Half of the distance between fields, applied on each side of a single field.
     */

    var padding: Float = 0F


    private fun initParams(attrs: AttributeSet?) {
        // A value of -1 means no gap was given, so the default is used. With a gap of 10, each
        // field is inset by 5 on each side, which leaves 10 between neighbouring lines.
        padding = if (distanceInBetween != -1f) {
            distanceInBetween.div(2)
        } else {
            defaultDistanceInBetween.div(2)
        }

        startIndex = 0
        // The range is inclusive, so a field count of 4 draws indices 0 to 3.
        endIndex = numberOfFields - 1
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.PinEditText, 0, 0
        ).apply {
            try {
                // Reads the first attribute of the PinEditText styleable as a pixel dimension. If
                // it is absent, the current value of 0 is kept.
                bottomTextPaddingDp = getDimension(0, bottomTextPaddingDp)

            } finally {
                // Recycling in finally releases the TypedArray even if reading it throws.
                recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {

        // Draw the field lines
        for (i in startIndex..endIndex) {
            // With a field width of 50 and padding of 5, field 2 spans x 105 to 145, and its
            // character is centred at 125.
            val startX = (i * singleFieldWidth) + padding
            val endX = ((i * singleFieldWidth) + singleFieldWidth) - padding
            val startY = height - yPadding
            val stopY = height - yPadding
            val characterX = (startX + (endX - startX) / 2)
            val characterY = (stopY - lineThickness - textPaint.textSize / 4) - bottomTextPaddingDp
            val transformationResult = transformationMethod?.getTransformation(text, this)
            // Uses the transformed character when a transformation supplies one at this index,
            // otherwise the raw text. Indices beyond the text length give null, so those fields
            // show only their line.
            val char: Char? = transformationResult?.getOrNull(i) ?: text!!.getOrNull(i)

            if (highlightAllFields() && hasFocus()) {
                // Draw the field base line
                canvas?.drawLine(startX, startY, endX, stopY, highlightPaint)
            } else {
                // Draw the field base line
                canvas?.drawLine(startX, startY, endX, stopY, fieldPaint)
            }

            // Draw the character
            if (char != null) {
                canvas?.drawText(char.toString(), characterX, characterY, textPaint)
            }

            // Draw the cursor
            val showCursor = (hasFocus() && i == (text?.length ?: 0) && isCursorEnabled)
            if (showCursor) {
                drawCursor(
                    canvas, characterX,
                    (startY - cursorBottomPadding - highLightThickness) - bottomTextPaddingDp,
                    cursorTopPadding, highlightPaint
                )
            }

            // Decide which fields to draw the highlight and draw it
            highlightLogic(i, text?.length) {
                // Draw the base line
                canvas?.drawLine(startX, startY, endX, stopY, highlightPaint)
            }

        }

        // The hint is centred in the whole view rather than in any single field.
        if (shouldDrawHint()) {
            // Draw the hint text
            hintPaint.textAlign = Paint.Align.CENTER
            canvas?.drawText(
                hint.toString(),
                (width / 2).toFloat(),
                (height / 2).toFloat(),
                hintPaint
            )
        }
    }

    fun showError() {
        // Only NO_FIELDS is switched to ALL_FIELDS, so any other highlight mode is left unchanged.
        // invalidate makes onDraw run again with the new mode.
        if (highlightSingleFieldType == HighlightType.NO_FIELDS) {
            highlightSingleFieldType = HighlightType.ALL_FIELDS
            invalidate()
        }
    }

    fun hideError() {
        // Returns to NO_FIELDS only from ALL_FIELDS, which undoes showError without overriding
        // other modes.
        if (highlightSingleFieldType == HighlightType.ALL_FIELDS) {
            highlightSingleFieldType = HighlightType.NO_FIELDS
            invalidate()
        }
    }
}
