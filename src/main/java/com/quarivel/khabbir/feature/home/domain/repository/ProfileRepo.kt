/*
 * Declares the suspend calls behind profile screens: reading profile and settings, updating mobile
 * number, email, settings and password, managing bank details, OTP verification and resend,
 * withdrawal, and setting or removing the profile picture. Calls that can be repeated by the user,
 * such as contact changes and OTP resend, return ApiRateLimitResponse, while the rest return
 * ApiResponse.
 */
package com.quarivel.khabbir.feature.home.domain.repository

import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.app.data.model.UserCurrentInfoDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiRateLimitResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.feature.profile.data.model.ProfileBankDetailsDAM
import com.quarivel.khabbir.feature.profile.data.model.WithdrawAmountDAM
import com.quarivel.khabbir.feature.profile.domain.model.ProfileBankDetailsRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingVerifyMobileNumberRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingsRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingsUpdateEmailRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingsUpdateMobileNumberRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingsUpdatePasswordRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingsUpdateRPL
import com.quarivel.khabbir.library.base.model.BaseDataModel
import java.io.IOException
import okhttp3.MultipartBody

interface ProfileRepo {

    @Throws(IOException::class)
    suspend fun profileSettings(): ApiResponse<ProfileSettingsRPL>

    suspend fun profile(): ApiResponse<ProfileRPL>

    /**
     * The mobile number and email updates and the OTP resend return ApiRateLimitResponse rather
     * than plain ApiResponse.
     */
    suspend fun updateProfileSettingsMobileNumber(data: ProfileSettingsUpdateMobileNumberRPL): ApiRateLimitResponse<BaseDataModel>

    suspend fun updateProfileSettingsEmail(data: ProfileSettingsUpdateEmailRPL): ApiRateLimitResponse<BaseDataModel>

    suspend fun updateProfileSettings(settings: ProfileSettingsUpdateRPL): ApiResponse<UserCurrentInfoDAM>

    suspend fun updateProfileSettingsPassword(password: ProfileSettingsUpdatePasswordRPL): ApiResponse<BaseDataModel>

    suspend fun getBankDetails(): ApiResponse<ProfileBankDetailsDAM>

    /**
     * Create and update take the same payload and return the same type, so the caller decides
     * which one applies.
     */
    suspend fun postBankDetails(payload: ProfileBankDetailsRPL): ApiResponse<ProfileBankDetailsDAM>

    suspend fun updateBankDetails(payload: ProfileBankDetailsRPL): ApiResponse<ProfileBankDetailsDAM>

    suspend fun verifyMobileNumberOTP(data: ProfileSettingVerifyMobileNumberRPL): ApiResponse<BaseDataModel>

    suspend fun reSendMobileNumberOTP(data: ProfileSettingVerifyMobileNumberRPL): ApiRateLimitResponse<BaseDataModel>

    suspend fun withdraw(): ApiResponse<WithdrawAmountDAM>

    /**
     * Takes an already built multipart part, so the caller prepares the form field name and file
     * body before calling.
     */
    suspend fun uploadProfilePic(file: MultipartBody.Part): ApiResponse<FileAttachment>

    suspend fun removeProfilePic(): ApiResponse<BaseDataModel>
}
