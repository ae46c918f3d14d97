/*
 * Formats a tag list as colored text and adds view helpers for swipe callbacks, debounced clicks
 * and hiding the keyboard. processTags builds one "#a, #b" string and walks it, passing each
 * segment to processColor, which picks a palette color by segment number.
 */
package com.quarivel.khabbir.app.extensions

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatTextView
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.data.model.TagDAM
import com.quarivel.khabbir.library.base.utils.CustomSwipeListener
import com.google.android.material.textfield.TextInputEditText

/**
 * Used both to join tags and to find where each colored span ends, so a comma inside a tag name
 * also starts a new color.
 */
const val TAG_SEPARATOR = ','

/**
 * An empty list leaves the view INVISIBLE, so it still keeps its layout space.
 */
fun AppCompatTextView.processTags(tags: List<TagDAM>) {
    var tag = ""
    tags.forEachIndexed { index, tagDAM ->
        var tagStr = tagDAM.name.run {
            if (startsWith("#")) this else prependIndent("#")
        }
        if (index != 0) {
            tagStr = "$TAG_SEPARATOR $tagStr"
        }

        tag += tagStr
        tag = tag.trim()
    }

    if (tag.isNotEmpty()) {
        val otherString = SpannableString(tag)
        var colorIndicator = 0
        var coloredTagStartIndex = 0
        // Each tag, together with its trailing separator, gets the next color from the palette
        for (position in 0 until tag.length) {
            // For "#a, #b", the comma at 2 colors [0,3) with color 0, the next start skips the
            // space to 4, and the last character closes [4,6) with color 1.
            if (tag[position] == TAG_SEPARATOR) {
                val coloredTagEndIndex = position + 1
                processColor(otherString, colorIndicator++, coloredTagStartIndex, coloredTagEndIndex)
                coloredTagStartIndex = coloredTagEndIndex + 1
            }

            if (position == tag.length - 1) {
                val coloredTagEndIndex = position
                // A final segment of one character gives equal indexes and gets no span.
                if (coloredTagEndIndex != coloredTagStartIndex)
                    processColor(otherString, colorIndicator, coloredTagStartIndex, coloredTagEndIndex + 1)
            }
        }
        this.visibility = View.VISIBLE
        setText(otherString)
    } else {
        this.visibility = View.INVISIBLE
    }
}

/**
 * Reloads the palette on each call. An index past its size wraps, so with 5 colors index 7 uses
 * color 2.
 */
fun AppCompatTextView.processColor(string: SpannableString, index: Int, from: Int, to: Int) {
    var suppliedIndex = index
    val tagColors = resources.getIntArray(R.array.tag_colors)
    if (suppliedIndex >= tagColors.size) {
        suppliedIndex %= tagColors.size
    }
    string.setSpan(ForegroundColorSpan(tagColors[suppliedIndex]), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

fun View.detectSwipe(
        left: () -> Unit,
        right: () -> Unit
) {

    this.setOnTouchListener(object : CustomSwipeListener() {
        override fun onSwipeLeft() {
            super.onSwipeLeft()
            left()
        }

        override fun onSwipeRight() {
            super.onSwipeRight()
            right()
        }
    })
}

fun View.setOnDebouncedClickListener(action: () -> Unit) {
    // Each call makes its own ActionDebouncer, so its state belongs to this listener only.
    val actionDebouncer = ActionDebouncer(action)
    setOnClickListener {
        actionDebouncer.notifyAction()
    }
}

fun View.removeOnDebouncedClickListener() {
    // setOnClickListener marks the view clickable even for null, so the next line must come after
    // it.
    setOnClickListener(null)
    isClickable = false
}

fun TextInputEditText.hideKeyboard() {
    val inputMethodManager = context.
            getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}
