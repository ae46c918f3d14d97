/*
 * Bundles stateless helpers: a clickable, recolored span inside a TextView, date and duration
 * strings from timestamps, app locale setup, launching an Intent only when an activity can handle
 * it, and a null check. No state is shared between calls. Each date method builds its own
 * SimpleDateFormat on every call, and the date parsers expect the yyyy-MM-dd'T'HH:mm:ss form.
 */
package com.quarivel.khabbir.library.base.utils

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.format.DateUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object OtherUtils {
    /**
     * Only the first occurrence of subString gets the click and color spans. The view's text is
     * copied into a new SpannableString, which then replaces it.
     */
    fun setClickable(textView: TextView, subString: String, handler: () -> Unit) {
        textView.text.let { viewText ->
            val startIndex = viewText.indexOf(subString)
            val endIndex = startIndex + subString.length
            val spannable: Spannable = SpannableString(viewText)
            spannable.setSpan(
                ClickHandler(handler), startIndex,
                endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                ForegroundColorSpan(Color.parseColor("#de2994")), startIndex,
                endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            textView.setLinksClickable(true)
            textView.isClickable = true
            // LinkMovementMethod is what passes touches to ClickableSpan.onClick. Without it the
            // span would be drawn but never fire.
            textView.movementMethod = LinkMovementMethod.getInstance()
            textView.text = spannable
        }
    }

    class ClickHandler(private val handler: () -> Unit) : ClickableSpan() {
        override fun onClick(widget: View) {
            handler()
        }

        /**
         * super is not called, so ClickableSpan's default link color and underline are never
         * applied, and the ForegroundColorSpan color shows instead.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }

    /**
     * Takes milliseconds, and hours are dropped. For example, 125000 gives "02:05". The duration is
     * read in UTC, so the device's time zone doesn't shift it.
     */
    fun formatTime(time: Long): String = SimpleDateFormat("mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }.format(time)

    fun formattedDate(): String = SimpleDateFormat("dd MMM, yyyy", Locale.getDefault()).format(Date())

    /**
     * Parses in the default time zone and reformats with the full month name. A string that
     * doesn't match the parser pattern makes parse throw ParseException.
     */
    fun formattedDateForStory(date: String): String {
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        val formatter = SimpleDateFormat("dd MMMM, yyyy", Locale.getDefault())
        return formatter.format(parser.parse(date)!!)
    }

    /**
     * Keeps the device language only if it is English or Arabic, otherwise falls back to English.
     * It then sets that locale as the JVM default and on the configuration along with its layout
     * direction, so Arabic gets right-to-left layouts.
     */
    fun setAppLocale(application: Application) {
        var locale = Locale.getDefault()
        val language = locale.language
        if (language != "en" && language != "ar")
            locale = Locale.ENGLISH

        val resources = application.baseContext.resources
        val configuration: Configuration = resources.configuration
        Locale.setDefault(locale)
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        // A configured context from createConfigurationContext can't become the application's
        // base, so its own resources take the configuration on every version.
        application.baseContext.resources
            .updateConfiguration(configuration, application.baseContext.resources.displayMetrics)
    }

    fun formattedDateChat(date: String): String {
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault())
        val formatterDay = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val formatterTime = SimpleDateFormat("hh:mm a", Locale.getDefault())
        val messageDate = parser.parse(date)!!
        var day = formatterDay.format(messageDate)
        val time = formatterTime.format(messageDate)
        // Yesterday is checked first, because adding one day to a message from yesterday lands on
        // today. The result is, for example, "Today 03:15 PM", or the yyyy-MM-dd day followed by
        // the time for any other day.
        if (DateUtils.isToday(messageDate.time + DateUtils.DAY_IN_MILLIS))
            day = "Yesterday"
        else if (DateUtils.isToday(messageDate.time))
            day = "Today"

        return "$day $time"
    }

    /**
     * The start is read as UTC, so the result is the milliseconds elapsed since then, whatever the
     * device's zone. A start in the future gives a negative value.
     */
    fun formattedSessionDifference(date: String): Long {
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        parser.timeZone = TimeZone.getTimeZone("UTC")

        val startTime = parser.parse(date)!!.time
        val currentTime = System.currentTimeMillis()

        return currentTime - startTime
    }

    /**
     * Starts the intent only when at least one activity resolves it. Otherwise it shows a short
     * toast instead of letting startActivity throw ActivityNotFoundException.
     */
    fun manageIntent(intent: Intent, context: Context) {
        val packageManager: PackageManager = context.packageManager
        val activities: List<ResolveInfo> = packageManager.queryIntentActivities(intent, 0)
        val isIntentSafe: Boolean = activities.size > 0
        if (isIntentSafe) {
            context.startActivity(intent)
        } else {
            Toast.makeText(context, "No Intent available to handle action", Toast.LENGTH_SHORT)
                .show()
        }
    }

    /**
     * resetTime is scaled by Constants.ONE_SCOND_IN_MILLIS and then compared with the current time
     * in milliseconds, so the result turns negative once the reset moment has passed.
     */
    fun remainingTime(resetTime: Long): Long {
        val resetInMillis = resetTime * Constants.ONE_SCOND_IN_MILLIS
        val currentTime = System.currentTimeMillis()
        return resetInMillis - currentTime
    }

    // Hash sign prefixed with a right-to-left override for Arabic, left-to-right otherwise
    fun unicodeOverridenHash(): String {
        val locale = Locale.getDefault()
        return if (locale.language == "ar") "\u202E#" else "\u202D#"
    }

    /**
     * Returns false at the first null argument. With no arguments at all it returns true.
     */
    fun <T> notNull(vararg elements: T?): Boolean {
        elements.forEach { if (it == null) return false }
        return true
    }
}
