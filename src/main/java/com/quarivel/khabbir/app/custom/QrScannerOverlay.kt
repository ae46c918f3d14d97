/*
 * Paints a dimmed scrim over the whole view and cuts a transparent rounded-rectangle window into
 * it. The window gets a thin border, and thick L-shaped brackets mark its four corners. Each
 * constructor sets up the shared paints and scrim colour. onSizeChanged then divides the view into
 * sixteenths and builds the window and four corner boxes from those units, and onDraw reads those
 * rectangles every frame. Before the first size change the rectangles are null, so only the scrim
 * is drawn. All geometry constants are raw pixel values, not scaled for screen density.
 */
package com.quarivel.khabbir.app.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import com.quarivel.khabbir.R

/**
 * The three constructors carry identical setup bodies, so any change to the paints or colours must
 * be repeated in each one, or inflated and code-created instances will differ.
 */
class QrScannerOverlay : View {
    constructor(context: Context) : super(context) {
        setWillNotDraw(false)
        // The hardware layer gives the view its own offscreen buffer, so the CLEAR paint erases
        // only this view's scrim pixels and the window shows what is drawn beneath the view
        // instead of an opaque hole.
        setLayerType(LAYER_TYPE_HARDWARE, null)
        colorBg = ContextCompat.getColor(context, R.color.grey90)
        paintClear = Paint(Paint.ANTI_ALIAS_FLAG)
        // CLEAR ignores colour and makes every covered pixel fully transparent, which is what
        // turns the filled shape into a see-through cut-out.
        paintClear.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        paintClear.setStyle(Paint.Style.FILL)
        paintBorder = Paint(Paint.ANTI_ALIAS_FLAG)
        paintBorder.setStyle(Paint.Style.STROKE)
        paintBorder.setStrokeWidth(borderW)
        paintBorder.setColor(ContextCompat.getColor(context, R.color.black96))
        paintCorner = Paint(Paint.ANTI_ALIAS_FLAG)
        paintCorner.setStyle(Paint.Style.STROKE)
        paintCorner.setColor(ContextCompat.getColor(context, R.color.maroon_dark))
        paintCorner.strokeWidth = cornerW
        setBackgroundColor(Color.TRANSPARENT)
    }

    constructor(context: Context, attr: AttributeSet) : super(context, attr) {
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_HARDWARE, null)
        colorBg = ContextCompat.getColor(context, R.color.grey90)
        paintClear = Paint(Paint.ANTI_ALIAS_FLAG)
        paintClear.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        paintClear.setStyle(Paint.Style.FILL)
        paintBorder = Paint(Paint.ANTI_ALIAS_FLAG)
        paintBorder.setStyle(Paint.Style.STROKE)
        paintBorder.setStrokeWidth(borderW)
        paintBorder.setColor(ContextCompat.getColor(context, R.color.black96))
        paintCorner = Paint(Paint.ANTI_ALIAS_FLAG)
        paintCorner.setStyle(Paint.Style.STROKE)
        paintCorner.setColor(ContextCompat.getColor(context, R.color.maroon_dark))
        paintCorner.strokeWidth = cornerW
        setBackgroundColor(Color.TRANSPARENT)
    }

    constructor(context: Context, attr: AttributeSet, defStyle: Int) : super(
        context,
        attr,
        defStyle
    ) {
        setWillNotDraw(false)
        setLayerType(LAYER_TYPE_HARDWARE, null)
        colorBg = ContextCompat.getColor(context, R.color.grey90)
        paintClear = Paint(Paint.ANTI_ALIAS_FLAG)
        paintClear.setXfermode(PorterDuffXfermode(PorterDuff.Mode.CLEAR))
        paintClear.setStyle(Paint.Style.FILL)
        paintBorder = Paint(Paint.ANTI_ALIAS_FLAG)
        paintBorder.setStyle(Paint.Style.STROKE)
        paintBorder.setStrokeWidth(borderW)
        paintBorder.setColor(ContextCompat.getColor(context, R.color.black96))
        paintCorner = Paint(Paint.ANTI_ALIAS_FLAG)
        paintCorner.setStyle(Paint.Style.STROKE)
        paintCorner.setColor(ContextCompat.getColor(context, R.color.maroon_dark))
        paintCorner.strokeWidth = cornerW
        setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawOverlay(canvas)
    }

    /**
     * Order matters: the scrim is painted first, the window is cleared next, and the border and
     * brackets come last, since drawing them before the clear would erase them.
     */
    private fun drawOverlay(canvas: Canvas) {
        // Draw the background first
        canvas.drawColor(colorBg)
        //draw transparent rect
        if (rectF != null) {
            // Clearing and outlining use the same radius as the corner arcs, so the brackets lie
            // exactly on the rounded border.
            canvas.drawRoundRect(rectF!!, arcRadius, arcRadius, paintClear)
            canvas.drawRoundRect(rectF!!, arcRadius, arcRadius, paintBorder)
        }
        //draw corners of rect
        if (rectArcA != null) {
            // Android measures angles clockwise from three o'clock, so 180 to 270 degrees is the
            // top-left quarter of the box. The two lines extend it by arcRadius down the left edge
            // and along the top edge, forming an L whose arms span the whole box.
            canvas.drawArc(rectArcA!!, 180f, 90f, false, paintCorner)
            //draw two lines
            canvas.drawLine(
                rectArcA!!.left,
                rectArcA!!.bottom - arcRadius,
                rectArcA!!.left,
                rectArcA!!.bottom,
                paintCorner
            )
            canvas.drawLine(
                rectArcA!!.right - arcRadius,
                rectArcA!!.top,
                rectArcA!!.right,
                rectArcA!!.top,
                paintCorner
            )
        }
        if (rectArcB != null) {
            // 270 to 360 degrees is the top-right quarter; the lines run along the top edge into
            // the arc's start and down the right edge from its end.
            canvas.drawArc(rectArcB!!, 270f, 90f, false, paintCorner)
            //draw two lines
            canvas.drawLine(
                rectArcB!!.left,
                rectArcB!!.top,
                rectArcB!!.left + arcRadius,
                rectArcB!!.top,
                paintCorner
            )
            canvas.drawLine(
                rectArcB!!.right,
                rectArcB!!.bottom - arcRadius,
                rectArcB!!.right,
                rectArcB!!.bottom,
                paintCorner
            )
        }
        if (rectArcC != null) {
            // 0 to 90 degrees is the bottom-right quarter, joined by the upper half of the box's
            // right edge and the left half of its bottom edge.
            canvas.drawArc(rectArcC!!, 0f, 90f, false, paintCorner)
            //draw two lines
            canvas.drawLine(
                rectArcC!!.right,
                rectArcC!!.top,
                rectArcC!!.right,
                rectArcC!!.top + arcRadius,
                paintCorner
            )
            canvas.drawLine(
                rectArcC!!.left,
                rectArcC!!.bottom,
                rectArcC!!.left + arcRadius,
                rectArcC!!.bottom,
                paintCorner
            )
        }
        if (rectArcD != null) {
            // 90 to 180 degrees is the bottom-left quarter, joined by the upper half of the box's
            // left edge and the right half of its bottom edge.
            canvas.drawArc(rectArcD!!, 90f, 90f, false, paintCorner)
            //draw two lines
            canvas.drawLine(
                rectArcD!!.left,
                rectArcD!!.top,
                rectArcD!!.left,
                rectArcD!!.top + arcRadius,
                paintCorner
            )
            canvas.drawLine(
                rectArcD!!.right,
                rectArcD!!.bottom,
                rectArcD!!.right - arcRadius,
                rectArcD!!.bottom,
                paintCorner
            )
        }
    }

    /**
     * Geometry is rebuilt only here, so the window follows every layout size change. Each margin
     * is one sixteenth of its side: for a 1080 by 1920 view, unitW is 67.5 and unitH is 120.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        unitW = w / numberOfUnits
        unitH = h / numberOfUnits
        initRectangles(w, h)
    }

    private fun initRectangles(w: Int, h: Int) {
        // The window keeps a one-unit margin on every side; in the example it spans 67.5,120 to
        // 1012.5,1800. Each corner box is a 50-pixel square sharing a corner with the window, e.g.
        // top-left 67.5,120 to 117.5,170. A window under 100 pixels wide or tall makes opposite
        // boxes overlap.
        rectF = RectF(unitW, unitH, w - unitW, h - unitH)
        //top left corner
        rectArcA = RectF(unitW, unitH, unitW + 2 * arcRadius, unitH + 2 * arcRadius)
        //top right corner
        rectArcB = RectF(
            w.toFloat() - unitW - 2 * arcRadius, unitH, w.toFloat() - unitW,
            unitH + 2 * arcRadius
        )
        //bottom right corner
        rectArcC = RectF(
            w.toFloat() - unitW - 2 * arcRadius,
            h.toFloat() - unitH - 2 * arcRadius,
            w.toFloat() - unitW, h.toFloat() - unitH
        )
        //bottom left corner
        rectArcD = RectF(
            unitW, h.toFloat() - unitH - 2 * arcRadius,
            unitW + 2 * arcRadius, h.toFloat() - unitH
        )
    }

    /**
     * Per-side margins in pixels, set in onSizeChanged; unitH starts as a copy of unitW's initial
     * zero.
     */
    var unitW: Float = 0.toFloat()
    var unitH: Float = unitW
    var colorBg: Int = 0
    /**
     * Null until the first onSizeChanged; drawOverlay skips each null rectangle.
     */
    var rectF: RectF? = null
    var rectArcA: RectF? = null
    var rectArcB: RectF? = null
    var rectArcC: RectF? = null
    var rectArcD: RectF? = null
    /**
     * Assigned in every constructor before any draw; reading one earlier would throw.
     */
    lateinit var paintClear: Paint
    lateinit var paintBorder: Paint
    lateinit var paintCorner: Paint

    companion object {
        /**
         * Divisor for the margins, so the window always occupies 14 of 16 units in each direction.
         */
        const val numberOfUnits = 16f
        /**
         * Stroke widths are in pixels and centred on the path, so half of each stroke falls
         * outside the window's edge.
         */
        const val borderW = 1f
        const val cornerW = 3f
        /**
         * Also serves as the border's corner radius and as half the side of each corner box.
         */
        const val arcRadius = 25f //radius of corner arc
    }
}
