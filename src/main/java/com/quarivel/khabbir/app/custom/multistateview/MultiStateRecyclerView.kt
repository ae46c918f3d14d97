/*
 * Wraps a RecyclerView inside a SwipeRefreshLayout, alongside separate empty and error panels, all
 * inflated from one layout into this FrameLayout. Changing viewState switches which of the refresh
 * container, empty panel or error panel is visible. The text, colour and image setters look up a
 * child of the panel that matches the current state. The state should be set before those setters
 * are called.
 */
package com.quarivel.khabbir.app.custom.multistateview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.quarivel.khabbir.R
import timber.log.Timber

class MultiStateRecyclerView : FrameLayout {
    lateinit var refreshView: SwipeRefreshLayout
    lateinit var contentView: RecyclerView
    lateinit var errorView: View
    lateinit var emptyView: View
    /**
     * Starts as LOADING without applying any visibility, so the layout's own visibilities hold
     * until the state first changes. Assigning LOADING as the first state does nothing.
     */
    private var mViewState: ViewState = ViewState.LOADING


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The two shorter constructors chain into this one, so initUi runs exactly once whichever
     * constructor is used.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initUi()
    }

    enum class ViewState {
        CONTENT, EMPTY, ERROR, LOADING
    }

    fun initUi() {
        Timber.i("Doski: InitViewState")
        inflate(context, R.layout.multi_state_recycler_view, this)
        refreshView = findViewById(R.id.swipe_refresh)
        // Swipe-to-refresh starts disabled, so a pull gesture does nothing until isEnabled is set
        // back to true.
        refreshView.isEnabled = false
        errorView = findViewById<ConstraintLayout>(R.id.error_view)
        emptyView = findViewById<ConstraintLayout>(R.id.empty_view)
        contentView = findViewById(R.id.data_content)

    }

    private fun setViewVisibility() {
        Timber.i("Doski: ${mViewState}")

        // LOADING falls through to the empty else branch, so visibilities stay as the previous
        // state left them. For example, going from ERROR to LOADING leaves the error panel showing
        // and the list hidden.
        when (mViewState) {
            ViewState.CONTENT -> {
                refreshView.visibility = View.VISIBLE
                emptyView.visibility = View.GONE
                errorView.visibility = View.GONE
            }
            ViewState.EMPTY -> {
                refreshView.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
                errorView.visibility = View.GONE
            }
            ViewState.ERROR -> {
                refreshView.visibility = View.GONE
                emptyView.visibility = View.GONE
                errorView.visibility = View.VISIBLE
            }
            else -> {}
        }
    }

    var viewState: ViewState
        get() = mViewState
        set(value) {
            // Skips the visibility update and the log line when the same state is assigned again.
            if (mViewState != value) {
                mViewState = value
                setViewVisibility()
            }
        }

    /**
     * Writes the message only into the panel of the current state. In CONTENT or LOADING it is
     * dropped, so set viewState to EMPTY or ERROR first.
     */
    fun setText(message: String) {
        when (mViewState) {
            ViewState.EMPTY -> {
                val emptyViewLayout = findViewById<ConstraintLayout>(R.id.empty_view)
                emptyViewLayout.findViewById<AppCompatTextView>(R.id.tv_empty_message).apply {
                    text = message
                }
            }
            ViewState.ERROR -> {
                val errorViewLayout = findViewById<ConstraintLayout>(R.id.error_view)
                errorViewLayout.findViewById<AppCompatTextView>(R.id.tv_error_message).apply {
                    text = message
                }
            }
            else -> {}
        }
    }

    /**
     * Follows the same state rule as setText: the colour goes to the empty or error message view,
     * and is ignored in other states.
     */
    fun setTextColor(color: Int) {
        when (mViewState) {
            ViewState.EMPTY -> {
                val emptyViewLayout = findViewById<ConstraintLayout>(R.id.empty_view)
                emptyViewLayout.findViewById<AppCompatTextView>(R.id.tv_empty_message).apply {
                    setTextColor(color)
                }
            }
            ViewState.ERROR -> {
                val errorViewLayout = findViewById<ConstraintLayout>(R.id.error_view)
                errorViewLayout.findViewById<AppCompatTextView>(R.id.tv_error_message).apply {
                    setTextColor(color)
                }
            }
            else -> {}
        }
    }

    /**
     * Sets the icon of the empty or error panel for the current state, and does nothing in CONTENT
     * or LOADING.
     */
    fun setInfoImage(@DrawableRes src: Int) {
        when (mViewState) {
            ViewState.EMPTY -> {
                val emptyViewLayout = findViewById<ConstraintLayout>(R.id.empty_view)
                emptyViewLayout.findViewById<AppCompatImageView>(R.id.ic_empty_info).apply {
                    setImageResource(src)
                }
            }
            ViewState.ERROR -> {
                val errorViewLayout = findViewById<ConstraintLayout>(R.id.error_view)
                errorViewLayout.findViewById<AppCompatImageView>(R.id.ic_error_info).apply {
                    setImageResource(src)
                }
            }
            else -> {}
        }
    }

    /**
     * Stops the refresh spinner only when one is showing.
     */
    fun resetRefresh() {
        if (refreshView.isRefreshing) refreshView.isRefreshing = false
    }
}
