/*
 * Extension functions for CustomTextInput that work on its inner TextInputEditText, found by
 * R.id.edit_text. They cover a password visibility toggle, a hashtag input filter with tag parsing
 * and writing, a touch handler for the end drawable, keyboard control, a lazily attached text
 * watcher and validators that show or clear the view's error. Tags written by processAndSetTags
 * switch the filter off during the write and back on afterwards, so the filter shapes only typed
 * input. The validators compare the text with the patterns and limits declared as constants in
 * this package.
 */
package com.quarivel.khabbir.app.extensions

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import com.quarivel.khabbir.R
import com.quarivel.khabbir.app.custom.CustomTextInput
import com.quarivel.khabbir.app.custom.CustomTextWatcher
import com.quarivel.khabbir.app.data.model.TagDAM
import com.quarivel.khabbir.library.base.utils.OtherUtils
import com.google.android.material.textfield.TextInputEditText
import java.util.Locale

/**
 * Checked clears the transformation method so the text shows plainly; unchecked restores the
 * CustomTextInput's own transformationMethod. With empty text nothing changes, and after a swap
 * the cursor is moved to the end of the text.
 */
fun CustomTextInput.togglePassword(checked: Boolean)
{
    val passText = this.findViewById<TextInputEditText>(R.id.edit_text).text.toString()

    if (!TextUtils.isEmpty(passText))
    {
        if (checked)
        {
            this.findViewById<TextInputEditText>(R.id.edit_text).transformationMethod = null
        }
        else
        {
            this.findViewById<TextInputEditText>(R.id.edit_text).transformationMethod = this.transformationMethod
        }

        this.findViewById<TextInputEditText>(R.id.edit_text).setSelection(passText.length)
    }
}

/**
 * The field is made multi-line whether enabling or disabling. Enabling replaces the whole filters
 * array with this one filter, and disabling sets an empty array, so any other filters on the field
 * are dropped either way.
 */
fun CustomTextInput.enableTagProccessing(enable: Boolean)
{
    this.findViewById<TextInputEditText>(R.id.edit_text).setSingleLine(false)

    if (enable)
    {
        val filter = object : InputFilter
        {
            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): CharSequence
            {
                // The returned text replaces the inserted source, so returning it unchanged keeps
                // the input as typed. An empty source, as in a deletion, passes through untouched.
                var replaceText = source.toString()
                if (source.isEmpty())
                {
                    return replaceText
                }
                else
                {
                    // Only the first inserted character decides the case, so a multi-character
                    // paste is judged by its first character alone.
                    val lastChar = source[0].toString()
                    val sourceString = dest.toString()
                    var firstCharInSource: String? = null
                    var lastCharInSource: String? = null

                    if (sourceString.isNotEmpty())
                    {
                        // The index is -1 when the cursor is at the start, which leaves
                        // firstCharInSource null.
                        val indexOfFirstChar = findViewById<TextInputEditText>(R.id.edit_text).selectionStart - 1
                        // The cursor position comes from the view, not from dstart/dend. For dest
                        // "#ab cd" with the cursor at 3, the char before is 'b' (index 2) and the
                        // char read after is ' ' (index 3, at the cursor). A direction mark that
                        // this filter puts before each hash it inserts is stepped over.
                        val cursor = findViewById<TextInputEditText>(R.id.edit_text).selectionEnd
                        val indexOfLastChar = if (sourceString.getOrNull(cursor) == '\u202D' || sourceString.getOrNull(cursor) == '\u202E') cursor + 1 else cursor

                        if (indexOfFirstChar >= 0)
                        {
                            firstCharInSource = sourceString[indexOfFirstChar].toString()
                        }

                        if (indexOfLastChar < sourceString.length)
                        {
                            lastCharInSource = sourceString[indexOfLastChar].toString()
                        }
                    }

                    // A typed hash right after a hash becomes back. When the previous character is
                    // anything but space, including null at the start of an empty field, it
                    // becomes space followed by the override hash.
                    if (lastChar == hash) // Case => user typed '#'
                    {
                        if (firstCharInSource == hash) // Case => " #hello|#world" OR  #hello| #world (change this two cases to => " #hello # world")
                        {
                            // replace with empty to prevent (##)
                            replaceText = back
                        }
                        else if (firstCharInSource != space) // Replace any (#) with : "space unicodeOverridenhash()"
                        {
                            replaceText = "$space${OtherUtils.unicodeOverridenHash()}"
                        }
                    }
                    else if (lastChar == space) // Case => User typed ' '
                    {
                        // A typed space is swallowed after a hash, a space, back, or at the start
                        // of the text. After a letter with a non-hash character following, the
                        // override hash is appended so the following word starts a new tag.
                        if (firstCharInSource == hash || firstCharInSource == space || firstCharInSource == back ||
                            firstCharInSource == null
                        ) // Case =>    #hello| || hello | world  OR    #hello|  world OR hello |
                        {
                            // replace with nothing
                            replaceText = back
                        }
                        else if (lastCharInSource != null && lastCharInSource != hash) // Case => #hello| world
                        {
                            replaceText =
                                "$replaceText${OtherUtils.unicodeOverridenHash()}" // replace with (# unicodeOverridenHash(#))
                        }
                    }
                    else if (lastChar != back)
                    {
                        // At the start of the field, or right before a hash, the character gets
                        // the override hash in front, plus a trailing space when a hash follows.
                        // After a space it gets only the prefix. In the middle of a word it is
                        // kept as typed. Typing "a" into an empty field gives the override hash
                        // followed by "a".
                        if (firstCharInSource == null)
                        {
                            if (lastCharInSource == hash) // Case => #Hello|#floor
                            {
                                replaceText = "${OtherUtils.unicodeOverridenHash()}$replaceText$space" // replace with (# unicodeOverridenHash(#) Letter)
                            }
                            else
                            {
                                replaceText = "${OtherUtils.unicodeOverridenHash()}$replaceText" // replace with (# UnicodeOverridenHash(#) Letter)
                            }
                        }
                        else if (lastCharInSource == hash)
                        {
                            replaceText = "${OtherUtils.unicodeOverridenHash()}$replaceText$space" // replace with (# UnicodeOverridenHash(#) Letter #)
                        }
                        else if (firstCharInSource == space)
                        {
                            replaceText =
                                "${OtherUtils.unicodeOverridenHash()}$replaceText" // replace with (# UnicodeOverridenHash(#) Letter)
                        }
                    }
                    return replaceText
                }
            }
        }

        this.findViewById<TextInputEditText>(R.id.edit_text).filters = arrayOf(filter)
    }
    else
    {
        this.findViewById<TextInputEditText>(R.id.edit_text).filters = arrayOf()
    }
}

fun CustomTextInput.processAndGetTags(): List<String>
{
    val tagsList = mutableListOf<String>()
    // Blank text returns an empty list.
    val tagsSequence = this.text.trim()

    if (tagsSequence.isNotBlank())
    {
        // The text is expected to start with hash, so the first split item is empty. "#a #b" gives
        // ["", "a ", "b"], which becomes ["a", "b"] after trimming and removal; the filter's
        // direction marks before each hash are trimmed with the spaces. Text that doesn't
        // start with hash loses its first tag.
        val tags = tagsSequence.split(hash)

        for (tag in tags)
        {
            tagsList.add(tag.trim { it.isWhitespace() || it == '\u202D' || it == '\u202E' })
        }

        // Remove the first empty item
        tagsList.removeAt(0)
    }

    return tagsList

}

/**
 * Each tag is written as hash, trimmed name, space. Names "x" and " y " give hash x space hash y
 * space. The filter is switched back on at the end even if it was off before the call.
 */
fun CustomTextInput.processAndSetTags(tags: List<TagDAM>)
{
    val sequenceBuilder = StringBuilder()
    // set all tags from list to to text field
    tags.forEach { tag ->
        sequenceBuilder.append("$hash${tag.name.trim()}" + space)
    }

    // Disable the filter temporary to avoid unwante behavior when processing the string
    enableTagProccessing(false)
    val tagsSequence = sequenceBuilder.toString()
    this.text = tagsSequence
    // Re-allow the filter. Preparing for next operation
    enableTagProccessing(true)
}

/**
 * The listener acts only when the touched view is a TextInputEditText. For English the hot zone is
 * the rightmost totalPaddingEnd pixels; for every other language it is the same width from the
 * left edge. Every touch in the zone is consumed, so the field does not react to it, but the
 * callback fires only on ACTION_UP; touches outside the zone return false.
 */
fun CustomTextInput.onEndDrawableClicked(onClicked: (customTextInput: CustomTextInput) -> Unit)
{
    this.setOnTouchListener { view, event ->
        var hasConsumed = false
        if (view is TextInputEditText)
        {
            if (Locale.getDefault().language == "en")
            {
                if (event.x >= view.width - view.totalPaddingEnd)
                {
                    if (event.action == MotionEvent.ACTION_UP)
                    {
                        onClicked(this)
                    }
                    hasConsumed = true
                }
            }
            else
            {
                if (event.x < view.totalPaddingEnd)
                {
                    if (event.action == MotionEvent.ACTION_UP)
                    {
                        onClicked(this)
                    }

                    hasConsumed = true
                }
            }
        }

        return@setOnTouchListener hasConsumed
    }
}

fun CustomTextInput.hideKeyboard()
{
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Uses this view's window token, so it hides only a keyboard attached to this window.
    imm.hideSoftInputFromWindow(this.windowToken, 0)
}

@Suppress("DEPRECATION")
fun CustomTextInput.showKeyboard()
{
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * The watcher is created and attached only once; later calls just swap the callback and re-enable
 * it. A null callback keeps the previous one, so watchTextChange(null) after unWatchTextChange
 * resumes the old callback.
 */
fun CustomTextInput.watchTextChange(afterTextChanged: ((text: String) -> Unit)?)
{
    if (this.customTextWatcher == null)
    {
        this.customTextWatcher = CustomTextWatcher()
        this.findViewById<TextInputEditText>(R.id.edit_text).addTextChangedListener(this.customTextWatcher)
    }

    if (afterTextChanged != null)
    {
        this.customTextWatcher?.setAfterTextChanged(afterTextChanged)
    }

    this.customTextWatcher?.setWatchEnabled(true)
}

/**
 * Disables the watcher without removing it from the field.
 */
fun CustomTextInput.unWatchTextChange()
{
    this.customTextWatcher?.setWatchEnabled(false)
}

/**
 * Only length is checked: IBAN_PATTERN fully matches 5 to 34 characters. Empty text returns false
 * without touching the error. Four characters shows the short error, and 40 shows the long one.
 */
fun CustomTextInput.isValidIBAN(): Boolean
{
    var isValid = false
    val iban = this.text.trim()

    if (iban.isNotEmpty())
    {
        if (iban.matches(Regex(IBAN_PATTERN)))
        {
            this.hideError()
            isValid = true
        }
        else
        {
            if (iban.length < IBAN_MIN)
            {
                this.showError(this.resources.getString(R.string.bank_details_tf_iban_error_short))
            }
            else if (iban.length > IBAN_MAX)
            {
                this.showError(this.resources.getString(R.string.bank_details_tf_iban_error_long))
            }
        }
    }

    return isValid
}

/**
 * Same flow as the IBAN check with the 8 to 11 character SWIFT limits, so "ABCDEFG" (7) shows the
 * short error.
 */
fun CustomTextInput.isValidSwift(): Boolean
{
    var isValid = false
    val swift = this.text.trim()

    if (swift.isNotEmpty())
    {
        if (swift.matches(Regex(SWIFT_PATTERN)))
        {
            this.hideError()
            isValid = true
        }
        else
        {
            if (swift.length < SWIFT_MIN)
            {
                this.showError(this.resources.getString(R.string.bank_details_tf_swift_error_short))
            }
            else if (swift.length > SWIFT_MAX)
            {
                this.showError(this.resources.getString(R.string.bank_details_tf_swift_error_long))
            }
        }
    }

    return isValid
}

fun CustomTextInput.isValidEmail(): Boolean
{
    var isValid= !this.text.isBlank()

    if (!text.matches(Regex(EMAIL_REGEX)))
    {
        this.showError("Invalid email")
        isValid = false
    }
    else
    {
        this.hideError()
    }

    return isValid
}

fun CustomTextInput.isValidInvitationCode(): Boolean
{
    return !this.text.isNullOrEmpty()
}

/**
 * PASSWORD_REGEX needs at least 8 characters from word characters and @$!%*#?&, with at least one
 * letter and one digit. "abcdefg1" passes, "abcdefgh" fails.
 */
fun CustomTextInput.isValidPassword(): Boolean
{
    var isValid = !this.text.isBlank()

    if (!text.matches(Regex(PASSWORD_REGEX)))
    {
        this.showError("Your password must contain at least 8 characters including letters and numbers")
        isValid = false
    }
    else
    {
        this.hideError()
    }

    return isValid
}

fun CustomTextInput.isValidName(): Boolean
{
    // Whitespace-only text counts as valid here, unlike isValidCountry, and neither check touches
    // the error display.
    return (this.text.length > 0)
}

fun CustomTextInput.isValidCountry(): Boolean
{
    return this.text.isNotBlank()
}

/**
 * Titles over 100 trimmed characters still return true but show a warning. An empty title returns
 * false while clearing the error.
 */
fun CustomTextInput.isValidTitle(): Boolean
{
    val title = this.text.trim()
    val isValid = title.isNotEmpty()

    if (title.length > 100)
    {
        this.showWarning("This title might be a little bit too long")
    }
    else
    {
        this.hideError()
    }

    return isValid
}
