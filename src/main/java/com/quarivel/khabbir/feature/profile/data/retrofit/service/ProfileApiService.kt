/*
 * Retrofit endpoints for the current user's profile, settings, profile image, email and mobile
 * changes with OTP, bank details and withdrawal. Every method is a suspend call that sends the
 * caller's authorization string as the header, so callers must build the full header value.
 * Replies come back in ApiResponse, except the email change, mobile change and OTP resend, which
 * use ApiRateLimitResponse.
 */
package com.quarivel.khabbir.feature.profile.data.retrofit.service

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
import okhttp3.MultipartBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part

interface ProfileApiService {

    /**
     * Reads the profile model from users/current/profile, a different resource from
     * profileSettings, which reads users/current itself.
     */
    @GET("users/current/profile")
    suspend fun profile(
        @Header("authorization") auth: String
    ): ApiResponse<ProfileRPL>

    /**
     * Partial update via PATCH; the reply is the refreshed current-user info model, not the
     * ProfileSettingsRPL that profileSettings returns.
     */
    @PATCH("users/current")
    suspend fun updateProfileSettings(
        @Header("authorization") auth: String,
        @Body payload: ProfileSettingsUpdateRPL
    ): ApiResponse<UserCurrentInfoDAM>


    @Multipart
    @POST("users/current/profile-image")
    suspend fun uploadProfilePic(
        @Header("authorization") auth: String,
        @Part file: MultipartBody.Part
    ): ApiResponse<FileAttachment>

    /**
     * Deletes the image at the same path used for upload and sends no body.
     */
    @DELETE("users/current/profile-image")
    suspend fun removeProfilePic(
        @Header("authorization") auth: String
    ): ApiResponse<BaseDataModel>

    @GET("users/current")
    suspend fun profileSettings(
        @Header("authorization") auth: String
    ): ApiResponse<ProfileSettingsRPL>


    @PUT("users/current/password")
    suspend fun updateProfileSettingsPassword(
        @Header("authorization") auth: String,
        @Body payload: ProfileSettingsUpdatePasswordRPL
    ): ApiResponse<BaseDataModel>


    /**
     * Uses ApiRateLimitResponse, like the mobile change and OTP resend, so callers read the
     * rate-limit wrapper rather than ApiResponse.
     */
    @POST("users/current/change-email")
    suspend fun updateProfileSettingsEmail(
        @Header("authorization") auth: String,
        @Body payload: ProfileSettingsUpdateEmailRPL
    ): ApiRateLimitResponse<BaseDataModel>


    @POST("users/current/change-mobile-number")
    suspend fun updateProfileSettingsMobileNumber(
        @Header("authorization") auth: String,
        @Body payload: ProfileSettingsUpdateMobileNumberRPL
    ): ApiRateLimitResponse<BaseDataModel>

    /**
     * Resend and confirm take the same payload type, so one built request object can serve both
     * calls.
     */
    @POST("users/current/resend-otp")
    suspend fun reSendMobileNumberOTP(
        @Header("authorization") auth: String,
        @Body payload: ProfileSettingVerifyMobileNumberRPL,
    ): ApiRateLimitResponse<BaseDataModel>


    @POST("users/current/confirm-otp")
    suspend fun verifyMobileNumberOTP(
        @Header("authorization") auth: String,
        @Body payload: ProfileSettingVerifyMobileNumberRPL
    ): ApiResponse<BaseDataModel>


    /**
     * GET, POST and PATCH share this path and the ProfileBankDetailsDAM reply; POST and PATCH take
     * the same ProfileBankDetailsRPL payload.
     */
    @GET("users/current/bank-details")
    suspend fun getBankDetails(
        @Header("authorization") auth: String
    ): ApiResponse<ProfileBankDetailsDAM>

    @POST("users/current/bank-details")
    suspend fun postBankDetails(
        @Header("authorization") auth: String,
        @Body payload: ProfileBankDetailsRPL
    ): ApiResponse<ProfileBankDetailsDAM>

    @PATCH("users/current/bank-details")
    suspend fun updateBankDetails(
        @Header("authorization") auth: String,
        @Body payload: ProfileBankDetailsRPL
    ): ApiResponse<ProfileBankDetailsDAM>

    /**
     * The request carries no body or amount, only the header; the amount comes back in
     * WithdrawAmountDAM.
     */
    @POST("users/current/withdrawal")
    suspend fun withdraw(
        @Header("authorization") auth: String
    ): ApiResponse<WithdrawAmountDAM>

}
