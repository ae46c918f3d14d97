/*
 * Adds swipe-to-reveal buttons to a RecyclerView. An ItemTouchHelper handles left swipes and draws
 * each row's buttons in the space the row slides away from. A touch listener catches taps while a
 * row is open. Only one row stays open at a time, tracked by swipedPos. Buttons are built per
 * adapter position on first draw and cached until the row closes. Subclasses supply them through
 * instantiateUnderlayButton.
 */
package com.quarivel.khabbir.app.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe-left on a row of recyclerView keeps the row open over the buttons that
 * instantiateUnderlayButton gives it. A tap on a button closes the row and calls its listener
 * with the row's adapter position; a tap anywhere else only closes the row.
 */
abstract class SwipeHelper(context: Context?, private val recyclerView: RecyclerView) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * Converts 80 dp to pixels, e.g. 160 px at density 2. A null context falls back to density 1.
     */
    private val buttonWidth = BUTTON_WIDTH_DP * (context?.resources?.displayMetrics?.density ?: 1f)
    private val buttons = mutableMapOf<Int, MutableList<UnderlayButton>>()
    /**
     * -1 means no row is open.
     */
    private var swipedPos = -1
    private var pressed: UnderlayButton? = null

    init {
        ItemTouchHelper(this).attachToRecyclerView(recyclerView)
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Only an ACTION_DOWN while a row is open is examined. Every other touch goes to
                // the list as usual.
                if (swipedPos < 0 || e.action != MotionEvent.ACTION_DOWN) return false
                pressed = buttonAt(e.x, e.y)
                if (pressed == null) recoverSwipedItem()
                // Returning true sends the rest of the gesture to onTouchEvent.
                return pressed != null
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                if (e.action != MotionEvent.ACTION_UP) return
                // The position is saved first because recoverSwipedItem resets swipedPos to -1.
                val pos = swipedPos
                // A click counts only if the finger lifts over the same button it pressed.
                val button = pressed?.takeIf { buttonAt(e.x, e.y) == it }
                pressed = null
                recoverSwipedItem()
                button?.listener?.onClick(pos)
            }
        })
    }

    abstract fun instantiateUnderlayButton(
        viewHolder: RecyclerView.ViewHolder,
        underlayButtons: MutableList<UnderlayButton>
    )

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ) = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val pos = viewHolder.adapterPosition
        // Swiping a different row closes the one that was open.
        if (swipedPos != pos) recoverSwipedItem()
        swipedPos = pos
    }

    override fun onChildDraw(
        c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
        dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean
    ) {
        var translationX = dX
        val pos = viewHolder.adapterPosition
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0 && pos >= 0) {
            val rowButtons = buttonsOf(viewHolder)
            // The slide is clamped to the buttons' total width, e.g. two 160 px buttons stop the
            // row at -320.
            translationX = maxOf(dX, -rowButtons.size * buttonWidth)
            val item = viewHolder.itemView
            var left = item.right + translationX
            // The buttons share the revealed width equally, so a partial swipe draws them
            // narrower.
            val width = -translationX / rowButtons.size
            rowButtons.forEach {
                it.draw(c, RectF(left, item.top.toFloat(), left + width, item.bottom.toFloat()))
                left += width
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive)
    }

    private fun buttonsOf(viewHolder: RecyclerView.ViewHolder) =
        buttons.getOrPut(viewHolder.adapterPosition) {
            mutableListOf<UnderlayButton>().also { instantiateUnderlayButton(viewHolder, it) }
        }

    /** The button of the open row under (x, y), if any. */
    private fun buttonAt(x: Float, y: Float): UnderlayButton? {
        val item = recyclerView.findViewHolderForAdapterPosition(swipedPos)?.itemView ?: return null
        val rowButtons = buttons[swipedPos] ?: return null
        val left = item.right - rowButtons.size * buttonWidth
        if (y < item.top || y > item.bottom || x < left || x > item.right) return null
        // With 160 px buttons, a tap 100 px into the strip picks index 0. The coercion keeps a tap
        // exactly at item.right from indexing past the last button.
        return rowButtons[((x - left) / buttonWidth).toInt().coerceAtMost(rowButtons.lastIndex)]
    }

    private fun recoverSwipedItem() {
        val pos = swipedPos
        swipedPos = -1
        // Clearing the cache makes buttons rebuild on the next swipe. notifyItemChanged redraws
        // the row back in place.
        buttons.clear()
        if (pos >= 0) recyclerView.adapter?.notifyItemChanged(pos)
    }

    fun interface UnderlayButtonClickListener {
        fun onClick(pos: Int)
    }

    class UnderlayButton(
        private val bitmap: Bitmap?,
        private val color: Int,
        val listener: UnderlayButtonClickListener
    ) {
        fun draw(c: Canvas, rect: RectF) {
            val paint = Paint()
            paint.color = color
            c.drawRect(rect, paint)
            bitmap?.let {
                c.drawBitmap(it, rect.centerX() - it.width / 2f, rect.centerY() - it.height / 2f, null)
            }
        }
    }

    companion object {
        private const val BUTTON_WIDTH_DP = 80
    }
}
