/*
 * Holds one story as Moshi decodes it from JSON, with its nested parent story, and derives status
 * checks and a deadline count from its fields. The report checks combine this story's type with
 * the parent's status. The deadline count parses the parent's toTime through the String extension
 * at the end, which uses one shared formatter created on first use.
 */
package com.quarivel.khabbir.app.data.model

import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.quarivel.khabbir.library.base.utils.Constants
import com.squareup.moshi.Json
import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

data class StoryModel(
    @Json(name = "id")
    val id: Int,
    @Json(name = "title")
    val title: String,
    @Json(name = "details")
    val details: String?,
    @Json(name = "type")
    val type: String,
    @Json(name = "userId")
    val userId: String,
    @Json(name = "status")
    val status: String,
    @Json(name = "fromTime")
    val fromTime: String?,
    @Json(name = "toTime")
    val toTime: String?,
    @Json(name = "createdAt")
    val createdAt: String,
    @Json(name = "feesAmount")
    val feesAmount: Double?,
    @Json(name = "specialFees")
    val specialFees: SpecialFee?,
    @Json(name = "updatedAt")
    val updatedAt: String,
    @Json(name = "editor")
    val editor: User?,
    @Json(name = "tags")
    val tags: List<TagDAM>? = emptyList(),
    @Json(name = "locationLink")
    val locationLink: String?,
    @Json(name = "statusLabel")
    val statusLabel: String,
    @Json(name = "parentStory")
    val parentStory: StoryModel?,
    @Json(name = "countryId")
    val countryId: Int?,
    @Json(name = "storyUrl")
    val storyUrl: String?,
    @Json(name = "hasUnreadMessage")
    val hasUnreadMessage: Boolean,
    @Json(name = "attachmentFiles")
    val attachmentFiles: List<FileAttachment>? = emptyList(),
    @Json(name = "attachmentLinks")
    val attachmentLinks: List<LinkAttachment>? = emptyList()
) : BaseDataModel() {
    fun isReportAndExpired(): Boolean {
        // The REPORT type test applies only to the EXPIRED branch, so any story whose parent is
        // ARCHIVED returns true. A null parent makes both branches false.
        return ((type == "REPORT" && parentStory?.status == "EXPIRED") ||
                (parentStory?.status == "ARCHIVED"))
    }

    fun isReportAndArchived(): Boolean {
        return type == "REPORT" && parentStory?.status == "ARCHIVED"
    }

    // Days left until the parent story's deadline, extended by [days].
    fun daysUntilDeadLine(days: Int): Int {
        // A missing parent or toTime returns 0, the same value as a deadline less than a day away.
        val date = parentStory?.toTime ?: return 0
        // ONE_DAY_IN_MILLIS is a Long, which keeps the product from overflowing Int. DAYS.convert
        // truncates toward zero: toTime 36 hours ahead with days = 1 leaves 60 hours, reported as
        // 2. A passed deadline gives zero or a negative count.
        return TimeUnit.DAYS.convert(
            date.dateParse().time + days * Constants.ONE_DAY_IN_MILLIS - Date().time,
            TimeUnit.MILLISECONDS
        ).toInt()
    }

    fun checkIfStoryInProgress(): Boolean {
        // Only these four status strings count as in progress, and they must match exactly,
        // including case.
        return status == "SUBMITTED" || status == "IN_PROGRESS" || status == "ASSIGNED" || status == "FOR_REVIEW_SE"
    }
}

/**
 * The pattern has no zone field, so the text is read in the device's default time zone.
 */
private val AG_SIMPLE_FORMAT: SimpleDateFormat by lazy { SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss") }
fun String.dateParse(): Date {
    var date: Date
    try {
        // This parse overload returns null on unreadable text, so bad input gives the current
        // time. Any characters after the seconds, such as fractions or a zone suffix, are ignored.
        date = AG_SIMPLE_FORMAT.parse(this, ParsePosition(0)) ?: Date()
    } catch (e: ParseException) {
        date = Date()
    }
    return date
}
