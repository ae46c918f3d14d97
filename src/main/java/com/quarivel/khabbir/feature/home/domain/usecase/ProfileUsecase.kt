/*
 * Forwards profile, settings, OTP and bank-detail requests to ProfileRepo, one suspend function
 * per repository call, and returns the repository's response as it comes. The class keeps no state
 * besides the injected repository, so its calls need no particular order. The mobile-number, email
 * and OTP-resend calls run updateRateLimitData on their ApiRateLimitResponse before handing it
 * back. The two bank-detail writes first assemble a ProfileBankDetailsRPL from separate fields and
 * then call the repository.
 */
package com.quarivel.khabbir.feature.home.domain.usecase

import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.app.data.model.UserCurrentInfoDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiRateLimitResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.feature.home.domain.repository.ProfileRepo
import com.quarivel.khabbir.feature.profile.data.model.ProfileBankDetailsDAM
import com.quarivel.khabbir.feature.profile.data.model.WithdrawAmountDAM
import com.quarivel.khabbir.feature.profile.domain.model.ProfileBankDetailsRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingVerifyMobileNumberRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingsUpdateEmailRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingsUpdateMobileNumberRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingsUpdatePasswordRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingsUpdateRPL
import com.quarivel.khabbir.library.base.model.BaseDataModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody

/**
 * Every call runs on Dispatchers.IO, so callers on the main thread can await these functions
 * without blocking it.
 */
class ProfileUsecase(private val profileRepo: ProfileRepo) {

    /**
     * The repository's ApiResponse is returned without mapping or error handling. Failures
     * therefore reach the caller unchanged, either inside the response or as an exception rethrown
     * by withContext.
     */
    suspend fun profile(): ApiResponse<ProfileRPL> = withContext(Dispatchers.IO) {
        profileRepo.profile()
    }

    suspend fun withdraw(): ApiResponse<WithdrawAmountDAM> = withContext(Dispatchers.IO) {
        profileRepo.withdraw()
    }

    /**
     * The multipart part is passed through untouched, so building its form name and body is left
     * to the caller.
     */
    suspend fun uploadProfilePic(file: MultipartBody.Part): ApiResponse<FileAttachment> =
        withContext(Dispatchers.IO) {
            profileRepo.uploadProfilePic(file)
        }

    suspend fun removeProfilePic(): ApiResponse<BaseDataModel> = withContext(Dispatchers.IO) {
        profileRepo.removeProfilePic()
    }


    suspend fun updateProfileSettings(settings: ProfileSettingsUpdateRPL): ApiResponse<UserCurrentInfoDAM> =
        withContext(Dispatchers.IO) {
            profileRepo.updateProfileSettings(settings)
        }

    suspend fun updateProfileSettingsPassword(password: ProfileSettingsUpdatePasswordRPL): ApiResponse<BaseDataModel> =
        withContext(Dispatchers.IO) {
            profileRepo.updateProfileSettingsPassword(password)
        }

    suspend fun updateProfileSettingsMobileNumber(data: ProfileSettingsUpdateMobileNumberRPL): ApiRateLimitResponse<BaseDataModel> =
        withContext(Dispatchers.IO) {

            // apply calls updateRateLimitData on the response itself and then yields that same
            // object. The caller therefore receives the response only after that step has run,
            // still on the IO dispatcher.
            profileRepo.updateProfileSettingsMobileNumber(data).apply {
                updateRateLimitData()
            }
        }

    suspend fun updateProfileSettingsEmail(data: ProfileSettingsUpdateEmailRPL): ApiRateLimitResponse<BaseDataModel> =
        withContext(Dispatchers.IO) {
            profileRepo.updateProfileSettingsEmail(data).apply {
                updateRateLimitData()
            }
        }

    /**
     * Unlike the resend call below, verification returns a plain ApiResponse and has no rate-limit
     * step.
     */
    suspend fun verifyMobileNumberOTP(data: ProfileSettingVerifyMobileNumberRPL): ApiResponse<BaseDataModel> =
        withContext(Dispatchers.IO) {
            profileRepo.verifyMobileNumberOTP(data)
        }

    suspend fun reSendMobileNumberOTP(data: ProfileSettingVerifyMobileNumberRPL): ApiRateLimitResponse<BaseDataModel> =
        withContext(Dispatchers.IO) {
            profileRepo.reSendMobileNumberOTP(data).apply {
                updateRateLimitData()
            }
        }

    suspend fun getBankDetails(): ApiResponse<ProfileBankDetailsDAM> =
        withContext(Dispatchers.IO) {
            profileRepo.getBankDetails()
        }

    suspend fun postBankDetails(
        bankName: String,
        accountName: String,
        swiftCode: String,
        countryId: Int,
        iban: String,
        attachmentId: Int,
    ): ApiResponse<ProfileBankDetailsDAM> =
        withContext(Dispatchers.IO) {
            // Arguments are passed by position, so their order must match ProfileBankDetailsRPL's
            // constructor. Four of them are Strings, and swapping any two of those would still
            // compile.
            val rpl = ProfileBankDetailsRPL(
                bankName,
                accountName,
                swiftCode,
                countryId,
                iban,
                attachmentId,
            )
            profileRepo.postBankDetails(rpl)
        }
    /**
     * Builds the same request as postBankDetails but sends it through updateBankDetails, so the
     * two methods differ only in which repository call they make.
     */
    suspend fun updateBankDetails(
        bankName: String,
        accountName: String,
        swiftCode: String,
        countryId: Int,
        iban: String,
        attachmentId: Int,
    ): ApiResponse<ProfileBankDetailsDAM> =
        withContext(Dispatchers.IO) {
            val rpl = ProfileBankDetailsRPL(
                bankName,
                accountName,
                swiftCode,
                countryId,
                iban,
                attachmentId,
            )
            profileRepo.updateBankDetails(rpl)
        }


}
