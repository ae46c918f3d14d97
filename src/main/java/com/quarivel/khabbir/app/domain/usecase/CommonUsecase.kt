/*
 * Each repository call on CommonRepo is wrapped in a suspend function that moves the work onto
 * Dispatchers.IO, so callers in a coroutine can ask for countries, stories, drafts, notifications,
 * config or the current user without doing I/O on their own dispatcher. Most functions pass their
 * arguments straight through. updateReport, updateDraft, saveToDraft and updateStatus first pack
 * their loose parameters into a request object before calling the repository. Results come back as
 * the repository's ApiResponse or ApiListResponse, unchanged, and the class keeps no state beyond
 * the repository, so calls need no particular order.
 */
package com.quarivel.khabbir.app.domain.usecase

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
import com.quarivel.khabbir.app.domain.model.UpdateReportRPL
import com.quarivel.khabbir.app.domain.repository.CommonRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The injected repository is the only dependency and the only field, so one instance can serve
 * concurrent callers as far as this class is concerned.
 */
class CommonUsecase(private val commonRepo: CommonRepo) {


    suspend fun getCountries(): ApiListResponse<List<CountryDAM>> =withContext(
        Dispatchers.IO) {
        commonRepo.countries()
    }



    suspend fun logout(): ApiResponse<GenericSuccessDAM> =
        withContext(Dispatchers.IO) {
            commonRepo.logout()
        }


    suspend fun searchStoriesHome(
        page:Int,
        status:String,
        term: String
    ): ApiListResponse<List<StoryModel>> =
        withContext(Dispatchers.IO) {
           // The caller's order (page, status, term) differs from the repository's (status, page,
           // term), so the arguments are reordered here; swapping them would still compile for the
           // two Strings only if types matched, so keep this mapping in step with CommonRepo.
           commonRepo.storiesHome(status,page,term)
        }


    suspend fun searchStoriesCurrent(
        page:Int,
        status:String,
        term: String,
    ): ApiListResponse<List<StoryModel>> =
        withContext(Dispatchers.IO) {
            // Same reordering as searchStoriesHome: status moves ahead of page when handed to the
            // repository.
            commonRepo.storiesCurrent(status,page,term)
        }


    suspend fun updateReport(
        id: Int,
        title: String,
        details: String?,
        tags: List<String>,
        countryId: Int?,
        locationLink: String?,
        attachments: List<Int>,
        urls: List<String>,
        isInEditMode: Boolean?
    ): ApiResponse<StoryModel> =
        withContext(Dispatchers.IO) {
            // isInEditMode is renamed to isEditMode and may stay null; the other fields are copied
            // by name into the request body.
            val rpl = UpdateReportRPL(
                title = title,
                details = details,
                tags = tags,
                countryId = countryId,
                locationLink = locationLink,
                attachments = attachments,
                urls = urls,
                isEditMode=isInEditMode
            )
            commonRepo.updateStoryInProgress(id,rpl)
        }



    /**
     * countryId and parentId default to null, so callers that create drafts without a country or
     * parent can leave them out.
     */
    suspend fun updateDraft(
        id: Int,
        title: String?,
        details: String?,
        tags: List<String>,
        countryId: Int?=null,
        locationLink: String?,
        parentId: Int?=null,
        attachments: List<Int>,
        urls: List<String>
    ): ApiResponse<StoryModel> =
        withContext(Dispatchers.IO) {
            // title is declared nullable but is forced with !!, so a null title throws
            // NullPointerException inside withContext and reaches the calling coroutine.
            // attachments and urls become attachmentFiles and attachmentLinks.
            val rpl = SaveToDraftRPL(
                title = title!!,
                details = details,
                tags = tags,
                countryId = countryId,
                locationLink = locationLink,
                attachmentFiles = attachments,
                attachmentLinks = urls,
                parentId = parentId
            )
            commonRepo.updateDraft(id,rpl)
        }

    suspend fun saveToDraft(
        title: String,
        details: String?,
        tags: List<String>,
        countryId: Int?,
        locationLink: String?,
        parentId: Int?,
        attachments: List<Int>?,
        urls: List<String>?
    ): ApiResponse<StoryModel> =
        withContext(Dispatchers.IO) {

            // attachments and urls are nullable parameters, yet both are forced with !!, so
            // callers must pass lists (empty is fine) or the call throws before any request is
            // sent.
            val rpl = SaveToDraftRPL(
                title = title,
                details = details,
                tags = tags,
                countryId = countryId,
                locationLink = locationLink,
                attachmentFiles = attachments!!,
                attachmentLinks = urls!!,
                parentId = parentId
            )

            commonRepo.saveToDraft(rpl)
        }

    suspend fun updateStatus(id: Int,status: String): ApiResponse<GenericSuccessDAM> =
        withContext(Dispatchers.IO) {
            // Only the status string travels in the body; the story id goes to the repository
            // separately.
            val rpl = StoryStatusRPL(status)
            commonRepo.updateStatus(id,rpl)
        }



    suspend fun loadDraftById(
        storyid: Int): ApiResponse<StoryModel> =
        withContext(Dispatchers.IO) {
            commonRepo.loadDraftById(storyid)
        }


    /**
     * The local file path is handed over as is; the returned FileAttachment is what updateReport
     * and the draft calls expect, by id, in their attachments lists.
     */
    suspend fun uploadAttachment(path: String): ApiResponse<FileAttachment> =
        withContext(Dispatchers.IO) {
            commonRepo.uploadAttachment(path)
        }


    suspend fun updateNotificationById(id: Int): ApiResponse<UpdateNotificationDAM> =
        withContext(Dispatchers.IO) {
            commonRepo.updateNotificationById(id)
        }

    suspend fun newMessage(id: Int): ApiResponse<MessageDAM> =
        withContext(Dispatchers.IO) {
            // The use case name is singular but it forwards to the repository's newMessages with
            // the same id.
            commonRepo.newMessages(id)
        }

    suspend fun updateNotificationSettings(token: String): ApiResponse<GenericSuccessDAM> =
        withContext(Dispatchers.IO) {
            commonRepo.updateNotificationSettings(token)
        }

    suspend fun config(): ApiResponse<ConfigDAM> =
        withContext(Dispatchers.IO) {
            commonRepo.config()
        }

    suspend fun currentUser(): ApiResponse<UserCurrentInfoDAM> =
        withContext(Dispatchers.IO) {
            commonRepo.getCurrentUser()
        }

    suspend fun deleteStory(id: Int): ApiResponse<GenericSuccessDAM> =
        withContext(Dispatchers.IO) {
            commonRepo.deleteStoryById(id)
        }


}
