/*
 * Renders a number as bold, centred text on top of a filled circle, for use as a Drawable. The
 * constructor configures one paint for the text and one for the circle. draw takes both the
 * circle's centre and its radius from the canvas width, so the badge fills a square area. Alpha
 * and colour filters are applied to both paints together.
 */
package com.quarivel.khabbir.app.custom

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class NotificationCount(
    private val count: Int,
    val bgColor: Int,
    val textColor: Int,
    val textSize: Int
) : Drawable() {

    private val paintCount = Paint()
    private val paintBg = Paint()

    init {
        paintCount.color = textColor
        paintCount.textSize = textSize.toFloat()
        paintCount.isAntiAlias = true
        paintCount.isFakeBoldText = true
        paintCount.style = Paint.Style.FILL
        paintCount.textAlign = Paint.Align.CENTER

        paintBg.color = bgColor
    }

    override fun draw(canvas: Canvas) {
        val x = (canvas.width / 2).toFloat()
        // The y centre also comes from the width. For example, a 40px-wide canvas gives a centre
        // of (20, 20) and a radius of 20.
        val y = (canvas.width / 2).toFloat()
        canvas.drawCircle(x, y, x, paintBg)
        // Vertically center the text around the circle's middle
        val textY = y - (paintCount.descent() + paintCount.ascent()) / 2
        canvas.drawText(count.toString(), x, textY, paintCount)

    }

    override fun setAlpha(alpha: Int) {
        paintCount.alpha = alpha
        paintBg.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paintCount.colorFilter = colorFilter
        paintBg.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        // Reported as translucent because the area outside the circle is left unpainted.
        return PixelFormat.TRANSLUCENT
    }

}
