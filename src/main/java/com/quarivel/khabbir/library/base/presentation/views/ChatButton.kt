package com.quarivel.khabbir.library.base.presentation.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import com.quarivel.khabbir.library.base.R

/**
 * The chat button class.
 */
class ChatButton : View {
    /**
     * The bitmap object.
     */
    var iconBitmap: Bitmap? = null

    /**
     * The background paint.
     */
    lateinit var paintBg: Paint

    /**
     * The size.
     */
    var size: Float = 0f


    /**
     * Constructor.
     *
     * @param context the context.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    /**
     * Constructor.
     *
     * @param context the context.
     * @param attrs   attribute set.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    /**
     * Constructor.
     *
     * @param context  context.
     * @param attrs    the attributes.
     * @param defStyle the default style.
     */
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    /**
     * On draw.
     *
     * @param canvas the canvas.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Only the width is used, so the circle's radius is half the width and a taller view
        // leaves empty space below it.
        val centerX = size / 2
        val centerY = size / 2
        canvas.drawCircle(centerX, centerY, centerX, paintBg)
        iconBitmap?.let {
            // The icon is centred on the circle. The bitmap size is halved in integer maths: a 48
            // px icon on a 120 px button gives left = 60 - 24 = 36.
            val left = centerX - it.width / 2
            val top = centerY - it.height / 2
            canvas.drawBitmap(it, left, top, paintBg)
        }
    }

    /**
     * On new message indicator.
     *
     * @param enabled whether the new message dot is shown.
     */
    fun newMessageIndicator(enabled: Boolean) {
        val id = if (enabled) R.drawable.ic_chat_white_icon_with_dot else R.drawable.ic_chat_white
        // The drawable is rasterised at its intrinsic size and is not scaled to the button.
        iconBitmap = resources.getDrawable(id, null).toBitmap()
        invalidate()
    }

    /**
     * Initialize.
     *
     * @param context the context.
     */
     fun init(context: Context) {
        // paintBg is lateinit and onDraw reads it, so every constructor must run init before the
        // first draw.
        paintBg = Paint()
        paintBg.color = ContextCompat.getColor(context, R.color.sky_blue)
        paintBg.isAntiAlias = true
        // This gives the button its plain icon before the first draw, so iconBitmap is non-null
        // unless it is later set to null.
        newMessageIndicator(false)
    }

    /**
     * On size changed.
     *
     * @param w    width.
     * @param h    height.
     * @param oldw old width.
     * @param oldh old height.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // onDraw centres on size, so it has to follow the current width.
        size = w.toFloat()
        outlineProvider = CustomOutline(w, h)
    }

    /**
     * Outline provider with corners rounded by half the width.
     *
     * @property [width] Width.
     * @property [height] Height.
     */
    private class CustomOutline(var width: Int, var height: Int) :
        ViewOutlineProvider() {
        override fun getOutline(view: View?, outline: Outline) {
            // The corner radius is half the width, so a square view gets a circular outline (120 x
            // 120 gives radius 60).
            outline.setRoundRect(0, 0, width, height, width / 2f)
        }
    }
}
