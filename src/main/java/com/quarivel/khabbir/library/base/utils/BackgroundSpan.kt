/*
 * A ReplacementSpan that reports the text's measured width. It draws the box first and the text
 * second with the shared paint, then restores the paint's colour.
 */
package com.quarivel.khabbir.library.base.utils

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import kotlin.math.roundToInt

/**
 * Draws the spanned text in textColor over a box in bgColor with corners of the given radius.
 */
class BackgroundSpan(private val bgColor: Int, private val textColor: Int, private val radius: Int) :
    ReplacementSpan() {

    /**
     * The width is only the text's own width, so the box adds no padding; fm is left untouched,
     * keeping the line's height.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?) =
        paint.measureText(text, start, end).roundToInt()

    override fun draw(
        canvas: Canvas, text: CharSequence?, start: Int, end: Int,
        x: Float, top: Int, y: Int, bottom: Int, paint: Paint
    ) {
        // paint is shared with the rest of the line, so its colour is saved here and restored at
        // the end.
        val color = paint.color
        paint.color = bgColor
        // The box runs from the line's top to its bottom, while the text is drawn on baseline y.
        val box = RectF(x, top.toFloat(), x + paint.measureText(text, start, end), bottom.toFloat())
        canvas.drawRoundRect(box, radius.toFloat(), radius.toFloat(), paint)
        paint.color = textColor
        canvas.drawText(text ?: "", start, end, x, y.toFloat(), paint)
        paint.color = color
    }
}
