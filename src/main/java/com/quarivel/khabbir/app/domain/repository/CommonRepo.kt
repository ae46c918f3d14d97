/*
 * Contract for the app's general server calls: lookups such as countries, config and the current
 * user, report submission and drafts, story listing and status changes, attachment upload,
 * notification settings and logout. Single results come wrapped in ApiResponse and lists in
 * ApiListResponse. Every method suspends, so callers must run it from a coroutine.
 */
package com.quarivel.khabbir.app.domain.repository

import com.quarivel.khabbir.app.data.model.ConfigDAM
import com.quarivel.khabbir.app.data.model.CountryDAM
import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.app.data.model.GenericSuccessDAM
import com.quarivel.khabbir.app.data.model.MessageDAM
import com.quarivel.khabbir.app.data.model.StoryModel
import com.quarivel.khabbir.app.data.model.StoryStatusRPL
import com.quarivel.khabbir.app.data.model.UpdateNotificationDAM
import com.quarivel.khabbir.app.data.model.UserCurrentInfoDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.domain.model.SaveToDraftRPL
import com.quarivel.khabbir.app.domain.model.SubmitReportRPL
import com.quarivel.khabbir.app.domain.model.UpdateReportRPL
import java.io.IOException

interface CommonRepo {
    suspend fun countries(): ApiListResponse<List<CountryDAM>>
    /**
     * The file is passed as a String, not as a file object, and the answer is a FileAttachment.
     */
    suspend fun uploadAttachment(file: String): ApiResponse<FileAttachment>

    @Throws(IOException::class)
    suspend fun submitReport(payload: SubmitReportRPL): ApiResponse<StoryModel>

    /**
     * The current and home listings take the same status filter, page number and search term.
     */
    suspend fun storiesCurrent(status: String, page: Int, term: String): ApiListResponse<List<StoryModel>>
    suspend fun storiesHome(status: String, page: Int, term: String): ApiListResponse<List<StoryModel>>
    suspend fun config(): ApiResponse<ConfigDAM>
    suspend fun updateStatus(id: Int, rpl: StoryStatusRPL): ApiResponse<GenericSuccessDAM>
    suspend fun logout(): ApiResponse<GenericSuccessDAM>
    suspend fun updateNotificationSettings(notificationToken: String): ApiResponse<GenericSuccessDAM>

    /**
     * For drafts, saveToDraft creates one from SaveToDraftRPL, updateDraft sends the same payload
     * type for an existing id, and loadDraftById reads one back as a StoryModel.
     */
    suspend fun loadDraftById(id: Int): ApiResponse<StoryModel>
    suspend fun saveToDraft(rpl: SaveToDraftRPL): ApiResponse<StoryModel>
    suspend fun updateDraft(id: Int, rpl: SaveToDraftRPL): ApiResponse<StoryModel>

    suspend fun getCurrentUser(): ApiResponse<UserCurrentInfoDAM>

    suspend fun newMessages(id: Int): ApiResponse<MessageDAM>
    suspend fun deleteStoryById(id: Int): ApiResponse<GenericSuccessDAM>
    suspend fun updateNotificationById(id: Int): ApiResponse<UpdateNotificationDAM>
    /**
     * Sends an UpdateReportRPL for the given story id and gets a StoryModel back.
     */
    suspend fun updateStoryInProgress(id: Int, rpl: UpdateReportRPL): ApiResponse<StoryModel>
}
