package com.quarivel.khabbir.app.presentation.storystatus

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.quarivel.khabbir.R
import com.quarivel.khabbir.library.base.utils.Constants
import com.quarivel.khabbir.library.base.utils.MetricsUtil

class CustomStoryStatus : View {

    constructor(context: Context) : this(context, null) {
        initUi()
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        initUi()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initUi()
    }

    lateinit var paintActiveDot: Paint
    lateinit var paintArchiveDot: Paint
    lateinit var paintInActiveDot: Paint
    lateinit var paintActiveLine: Paint
    lateinit var paintArchiveLine: Paint
    lateinit var paintInActiveLine: Paint
    
    /**
     * -1 is kept until setStatus is called.
     */
    var viewStatus: Int = -1
    var viewHeight = 0
    var viewWidth = 0
    var currentX = 0f
    var currentY = 0f
    var space = 0f
    var dotRadius: Float = MetricsUtil.convertDpToPixel(3f, context)
    var lineThickness: Float = MetricsUtil.convertDpToPixel(2f, context)
    
    companion object {
        /** This variable is used to apply the number of story states supported to make drawing flexible **/
        const val stateCount = 4
    }
    
    /** This function receives the story status and updates the value of viewStatus to be used **/
    fun setStatus(statusInput: String) {
        // A status that is not a key in Constants.storyStatus makes the !! throw.
        viewStatus = Constants.storyStatus[statusInput]!!
        invalidate()
    }
    
    fun initUi() {
        paintActiveDot = Paint(Paint.ANTI_ALIAS_FLAG)
        paintInActiveDot = Paint(Paint.ANTI_ALIAS_FLAG)
        paintActiveDot.color = context.resources.getColor(R.color.inactive_color)
        paintActiveDot.style = Paint.Style.FILL
        paintInActiveDot.color = context.resources.getColor(R.color.active_color)
        paintInActiveDot.style = Paint.Style.FILL
        
        paintActiveLine = Paint(Paint.ANTI_ALIAS_FLAG)
        paintInActiveLine = Paint(Paint.ANTI_ALIAS_FLAG)
        paintActiveLine.color = context.resources.getColor(R.color.inactive_color)
        paintActiveLine.style = Paint.Style.FILL
        paintActiveLine.strokeWidth = lineThickness
        paintInActiveLine.color = context.resources.getColor(R.color.active_color)
        paintInActiveLine.style = Paint.Style.FILL
        paintInActiveLine.strokeWidth = lineThickness
        
        paintArchiveDot = Paint(Paint.ANTI_ALIAS_FLAG)
        paintArchiveDot.color = context.resources.getColor(R.color.archive_color)
        paintArchiveDot.style = Paint.Style.FILL
        paintArchiveLine = Paint(Paint.ANTI_ALIAS_FLAG)
        paintArchiveLine.color = context.resources.getColor(R.color.archive_color)
        paintArchiveLine.style = Paint.Style.FILL
        paintArchiveLine.strokeWidth = lineThickness
    }
    
    /** This function will be called when the view size is changed **/
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        viewWidth = w
        viewHeight = h
        
        // The first centre sits one radius in, so the left dot is not clipped.
        currentX = dotRadius
        currentY = (viewHeight / 2).toFloat()
        // This is the gap between dot centres. At a width of 100px and a radius of 6px, it is 88/3
        // ≈ 29.3, giving centres at 6, 35.3, 64.7 and 94.
        space = (viewWidth - (dotRadius * 2)) / (stateCount - 1)
    }
    
    /** This is the drawing function implementation **/
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //drawing dots and lines loop
        for (i in 1..stateCount) {
            // The line is drawn before the dot so the dot covers the segment's end, which reaches
            // the right edge of dot count.
            drawConncetingLine(i, canvas)
            drawDot(i, canvas)
        }
    }
    
    /** Draw dots based on the position and view status **/
    fun drawDot(count: Int, canvas: Canvas) {
        val centerX = if (count > 1) currentX + (space * (count - 1)) else currentX
        val centerY = currentY
        canvas.drawCircle(centerX, centerY, dotRadius, paintDot(count))
    }
    
    /** Set dots color based on the current view status **/
    private fun paintDot(count: Int): Paint {
        // Any status above 3 paints every dot in the archive colour, whatever its position.
        return if (viewStatus > 3) {
            paintArchiveDot
        } else if (viewStatus < count - 1) {
            paintActiveDot
        } else {
            paintInActiveDot
        }
    }
    
    /** Set lines color based on the current view status **/
    private fun paintLine(count: Int): Paint {
        // This uses the same rule as paintDot, so segment count always matches the colour of dot
        // count.
        return if (viewStatus > 3) {
            paintArchiveLine
        } else if (viewStatus < count - 1) {
            paintActiveLine
        } else {
            paintInActiveLine
        }
    }
    
    /** Drawing lines based on the count of dots and dot radius with start/end points based on space between them **/
    fun drawConncetingLine(count: Int, canvas: Canvas) {
        if (count > 1) {
            // Segment count joins dot count-1 to dot count, starting at the right edge of dot
            // count-1.
            val startX = currentX + ((count - 2) * space) + dotRadius
            val startY = currentY
            val stopX = startX + space
            val stopY = currentY
            canvas.drawLine(startX, startY, stopX, stopY, paintLine(count))
        }
        
    }
}
