/*
 * Wraps each profile, settings, mobile and email verification, bank details and withdraw call to
 * ProfileApiService so that callers always get a response object back. Every method repeats the
 * same steps: read the access token from SecuredStorage, await the service call, and on failure
 * build a failed result from the error. There are three failure paths, in this order: HTTP errors
 * parsed from the error body, IOExceptions that keep their message, and any other Exception
 * reduced to "Unknown error". Three methods return ApiRateLimitResponse instead of ApiResponse,
 * and every path of those methods builds that type. No state is shared between calls except the
 * injected service and storage.
 */
package com.quarivel.khabbir.feature.profile.data.repository

import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.app.data.model.UserCurrentInfoDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiErrorResponse
import com.quarivel.khabbir.app.data.retrofit.response.fromErrorBody
import com.quarivel.khabbir.app.data.retrofit.response.toApiRateLimitResponse
import com.quarivel.khabbir.app.data.retrofit.response.toApiResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiRateLimitResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.feature.home.domain.repository.ProfileRepo
import com.quarivel.khabbir.feature.profile.data.model.ProfileBankDetailsDAM
import com.quarivel.khabbir.feature.profile.data.model.WithdrawAmountDAM
import com.quarivel.khabbir.feature.profile.data.retrofit.service.ProfileApiService
import com.quarivel.khabbir.feature.profile.domain.model.ProfileBankDetailsRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingVerifyMobileNumberRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingsRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingsUpdateEmailRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingsUpdateMobileNumberRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingsUpdatePasswordRPL
import com.quarivel.khabbir.feature.profile.domain.model.ProfileSettingsUpdateRPL
import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Moshi

import java.io.IOException

import okhttp3.MultipartBody

import retrofit2.HttpException

import timber.log.Timber

/**
 * Repository behind ProfileRepo. Each call sends the access token from SecuredStorage and turns
 * server, network and other failures into a failed response object instead of throwing.
 */
class ProfileRepoImpl (
  private val service: ProfileApiService, val securedStorage: SecuredStorage
): ProfileRepo {

  /**
   * A successful service result is returned as is, with no mapping, so whatever the service builds
   * from the body is what the caller sees.
   */
  override suspend fun profile(): ApiResponse<ProfileRPL> {
    return try {
      // The token is read fresh on each call. If accessToken() returns null, the !! throws
      // NullPointerException inside the try, so it lands in the last catch and becomes a GENERAL
      // "Unknown error" result rather than escaping.
      service.profile(securedStorage.userSecuredStorage.accessToken()!!)
    } catch (httpException: HttpException) {
      // OkHttp's ResponseBody.string() reads and consumes the body, so it is read once here and
      // only the resulting String is passed on. A missing response or missing error body gives
      // null.
      val errorString = httpException.response()?.errorBody()?.string()
      // A null body or one Moshi cannot parse gives a GENERAL error with the HTTP status.
      val errorData = Moshi.Builder().build().adapter(ApiErrorResponse::class.java).fromErrorBody(errorString, httpException.code())
      // The parsed error, or the GENERAL fallback built from the status code, becomes this
      // method's failed ApiResponse.
      errorData.toApiResponse()
    } catch (e: IOException) {
      Timber.v("** Error Parsing **$e")
      val errorMessage = if (e.message.isNullOrBlank()) "Unknown error" else e.message
      // The !! here cannot throw, because the branch above has already replaced a null message.
      // The positional values are a null first argument, false, 0 and the GENERAL type.
      ApiResponse(null, false, "", 0, "GENERAL", errorMessage!!, "")
    } catch (e: Exception) {
      Timber.v("** Error Parsing **$e")
      ApiResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
    }finally {
      Timber.i("finally 1")
    }
  }

  /**
   * The multipart part is forwarded unchanged next to the token. Upload failures follow the same
   * three catch paths as profile().
   */
  override suspend fun uploadProfilePic(file: MultipartBody.Part): ApiResponse<FileAttachment> {
    return try {
      service.uploadProfilePic(securedStorage.userSecuredStorage.accessToken()!!, file)
    } catch (httpException: HttpException) {
      val errorString = httpException.response()?.errorBody()?.string()
      val errorData = Moshi.Builder().build().adapter(ApiErrorResponse::class.java).fromErrorBody(errorString, httpException.code())
      errorData.toApiResponse()
    } catch (e: IOException) {
      Timber.v("** Error Parsing **$e")
      val errorMessage = if (e.message.isNullOrBlank()) "Unknown error" else e.message
      ApiResponse(null, false, "", 0, "GENERAL", errorMessage!!, "")
    } catch (e: Exception) {
      Timber.v("** Error Parsing **$e")
      ApiResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
    }finally {
      Timber.i("finally 1")
    }
  }

  /**
   * This takes no input beyond the token, and its result carries only a BaseDataModel.
   */
  override suspend fun removeProfilePic(): ApiResponse<BaseDataModel> {
    return try {
      service.removeProfilePic(securedStorage.userSecuredStorage.accessToken()!!)
    } catch (httpException: HttpException) {
      val errorString = httpException.response()?.errorBody()?.string()
      val errorData = Moshi.Builder().build().adapter(ApiErrorResponse::class.java).fromErrorBody(errorString, httpException.code())
      errorData.toApiResponse()
    } catch (e: IOException) {
      Timber.v("** Error Parsing **$e")
      val errorMessage = if (e.message.isNullOrBlank()) "Unknown error" else e.message
      ApiResponse(null, false, "", 0, "GENERAL", errorMessage!!, "")
    } catch (e: Exception) {
      Timber.v("** Error Parsing **$e")
      ApiResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
    }finally {
      Timber.i("finally 1")
    }
  }

  /**
   * Same flow as profile(). A failure yields a null-data ApiResponse typed for ProfileSettingsRPL.
   */
  override suspend fun profileSettings(): ApiResponse<ProfileSettingsRPL> {
    return try {
      service.profileSettings(securedStorage.userSecuredStorage.accessToken()!!)
    } catch (httpException: HttpException) {
      val errorString = httpException.response()?.errorBody()?.string()
      val errorData = Moshi.Builder().build().adapter(ApiErrorResponse::class.java).fromErrorBody(errorString, httpException.code())
      errorData.toApiResponse()
    } catch (e: IOException) {
      Timber.v("** Error Parsing **$e")
      val errorMessage = if (e.message.isNullOrBlank()) "Unknown error" else e.message
      ApiResponse(null, false, "", 0, "GENERAL", errorMessage!!, "")
    } catch (e: Exception) {
      Timber.v("** Error Parsing **$e")
      ApiResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
    }finally {
      Timber.i("finally 1")
    }
  }

  /**
   * The request sends ProfileSettingsUpdateRPL but the result is typed as UserCurrentInfoDAM, so a
   * success hands back whatever user data the service returns.
   */
  override suspend fun updateProfileSettings(settings: ProfileSettingsUpdateRPL): ApiResponse<UserCurrentInfoDAM> {
    return try {
      service.updateProfileSettings(securedStorage.userSecuredStorage.accessToken()!!, settings)
    } catch (httpException: HttpException) {
      val errorString = httpException.response()?.errorBody()?.string()
      val errorData = Moshi.Builder().build().adapter(ApiErrorResponse::class.java).fromErrorBody(errorString, httpException.code())
      errorData.toApiResponse()
    } catch (e: IOException) {
      Timber.v("** Error Parsing **$e")
      val errorMessage = if (e.message.isNullOrBlank()) "Unknown error" else e.message
      ApiResponse(null, false, "", 0, "GENERAL", errorMessage!!, "")
    } catch (e: Exception) {
      Timber.v("** Error Parsing **$e")
      ApiResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
    }finally {
      Timber.i("finally 1")
    }
  }

  /**
   * The password model is forwarded unchanged. Any validation happens server side and comes back
   * through the HttpException path.
   */
  override suspend fun updateProfileSettingsPassword(password: ProfileSettingsUpdatePasswordRPL): ApiResponse<BaseDataModel> {
    return try {
      service.updateProfileSettingsPassword(securedStorage.userSecuredStorage.accessToken()!!, password)
    } catch (httpException: HttpException) {
      val errorString = httpException.response()?.errorBody()?.string()
      val errorData = Moshi.Builder().build().adapter(ApiErrorResponse::class.java).fromErrorBody(errorString, httpException.code())
      errorData.toApiResponse()
    } catch (e: IOException) {
      Timber.v("** Error Parsing **$e")
      val errorMessage = if (e.message.isNullOrBlank()) "Unknown error" else e.message
      ApiResponse(null, false, "", 0, "GENERAL", errorMessage!!, "")
    } catch (e: Exception) {
      Timber.v("** Error Parsing **$e")
      ApiResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
    }finally {
      Timber.i("finally 1")
    }
  }

  /**
   * This is a rate-limited variant. HTTP errors go through toApiRateLimitResponse, and local
   * failures build ApiRateLimitResponse with the same seven positional values used elsewhere, so
   * the caller receives the rate-limit type on every path.
   */
  override suspend fun updateProfileSettingsMobileNumber(data: ProfileSettingsUpdateMobileNumberRPL): ApiRateLimitResponse<BaseDataModel> {
    return try {
      service.updateProfileSettingsMobileNumber(securedStorage.userSecuredStorage.accessToken()!!, data)
    } catch (httpException: HttpException) {
      val errorString = httpException.response()?.errorBody()?.string()
      val errorData = Moshi.Builder().build().adapter(ApiErrorResponse::class.java).fromErrorBody(errorString, httpException.code())
      // Using toApiResponse here would not match the declared ApiRateLimitResponse return type.
      // The rate-limit converter is what keeps the error flow typed correctly.
      errorData.toApiRateLimitResponse()
    } catch (e: IOException) {
      Timber.v("** Error Parsing **$e")
      val errorMessage = if (e.message.isNullOrBlank()) "Unknown error" else e.message
      ApiRateLimitResponse(null, false, "", 0, "GENERAL", errorMessage!!, "")
    } catch (e: Exception) {
      Timber.v("** Error Parsing **$e")
      ApiRateLimitResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
    }finally {
      // The "finally 2" tag is shared only by the three ApiRateLimitResponse methods, which
      // separates them from the other calls in the log.
      Timber.i("finally 2")
    }
  }

  /**
   * This follows the same flow and return type as the mobile number update, sending
   * ProfileSettingsUpdateEmailRPL instead.
   */
  override suspend fun updateProfileSettingsEmail(data: ProfileSettingsUpdateEmailRPL): ApiRateLimitResponse<BaseDataModel> {
    return try {
      service.updateProfileSettingsEmail(securedStorage.userSecuredStorage.accessToken()!!, data)
    } catch (httpException: HttpException) {
      val errorString = httpException.response()?.errorBody()?.string()
      val errorData = Moshi.Builder().build().adapter(ApiErrorResponse::class.java).fromErrorBody(errorString, httpException.code())
      errorData.toApiRateLimitResponse()
    } catch (e: IOException) {
      Timber.v("** Error Parsing **$e")
      val errorMessage = if (e.message.isNullOrBlank()) "Unknown error" else e.message
      ApiRateLimitResponse(null, false, "", 0, "GENERAL", errorMessage!!, "")
    } catch (e: Exception) {
      Timber.v("** Error Parsing **$e")
      ApiRateLimitResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
    }finally {
      Timber.i("finally 2")
    }
  }

  /**
   * This takes the same input type as reSendMobileNumberOTP but returns a plain ApiResponse, so
   * its HTTP errors go through toApiResponse.
   */
  override suspend fun verifyMobileNumberOTP(data: ProfileSettingVerifyMobileNumberRPL): ApiResponse<BaseDataModel> {
    return try {
      service.verifyMobileNumberOTP(securedStorage.userSecuredStorage.accessToken()!!, data)
    } catch (httpException: HttpException) {
      val errorString = httpException.response()?.errorBody()?.string()
      val errorData = Moshi.Builder().build().adapter(ApiErrorResponse::class.java).fromErrorBody(errorString, httpException.code())
      errorData.toApiResponse()
    } catch (e: IOException) {
      Timber.v("** Error Parsing **$e")
      val errorMessage = if (e.message.isNullOrBlank()) "Unknown error" else e.message
      ApiResponse(null, false, "", 0, "GENERAL", errorMessage!!, "")
    } catch (e: Exception) {
      Timber.v("** Error Parsing **$e")
      ApiResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
    }finally {
      Timber.i("finally 1")
    }
  }

  /**
   * The resend call is rate-limited, so all four exit paths produce ApiRateLimitResponse, unlike
   * verifyMobileNumberOTP above.
   */
  override suspend fun reSendMobileNumberOTP(data: ProfileSettingVerifyMobileNumberRPL): ApiRateLimitResponse<BaseDataModel> {
    return try {
      service.reSendMobileNumberOTP(securedStorage.userSecuredStorage.accessToken()!!, data)
    } catch (httpException: HttpException) {
      val errorString = httpException.response()?.errorBody()?.string()
      val errorData = Moshi.Builder().build().adapter(ApiErrorResponse::class.java).fromErrorBody(errorString, httpException.code())
      // As in the other rate-limit methods, the parsed error goes through toApiRateLimitResponse
      // rather than toApiResponse.
      errorData.toApiRateLimitResponse()
    } catch (e: IOException) {
      Timber.v("** Error Parsing **$e")
      val errorMessage = if (e.message.isNullOrBlank()) "Unknown error" else e.message
      ApiRateLimitResponse(null, false, "", 0, "GENERAL", errorMessage!!, "")
    } catch (e: Exception) {
      Timber.v("** Error Parsing **$e")
      ApiRateLimitResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
    }finally {
      Timber.i("finally 2")
    }
  }

  /**
   * The result is typed with the data model ProfileBankDetailsDAM, not a domain type. Failures
   * leave its data null.
   */
  override suspend fun getBankDetails(): ApiResponse<ProfileBankDetailsDAM> {
    return try {
      service.getBankDetails(securedStorage.userSecuredStorage.accessToken()!!)
    } catch (httpException: HttpException) {
      val errorString = httpException.response()?.errorBody()?.string()
      val errorData = Moshi.Builder().build().adapter(ApiErrorResponse::class.java).fromErrorBody(errorString, httpException.code())
      errorData.toApiResponse()
    } catch (e: IOException) {
      Timber.v("** Error Parsing **$e")
      val errorMessage = if (e.message.isNullOrBlank()) "Unknown error" else e.message
      ApiResponse(null, false, "", 0, "GENERAL", errorMessage!!, "")
    } catch (e: Exception) {
      Timber.v("** Error Parsing **$e")
      ApiResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
    }finally {
      Timber.i("finally 1")
    }
  }

  /**
   * postBankDetails and updateBankDetails take the same payload type and return the same result
   * type. They differ only in which service method is awaited.
   */
  override suspend fun postBankDetails(payload: ProfileBankDetailsRPL): ApiResponse<ProfileBankDetailsDAM> {
    return try {
      service.postBankDetails(securedStorage.userSecuredStorage.accessToken()!!, payload)
    } catch (httpException: HttpException) {
      val errorString = httpException.response()?.errorBody()?.string()
      val errorData = Moshi.Builder().build().adapter(ApiErrorResponse::class.java).fromErrorBody(errorString, httpException.code())
      errorData.toApiResponse()
    } catch (e: IOException) {
      Timber.v("** Error Parsing **$e")
      val errorMessage = if (e.message.isNullOrBlank()) "Unknown error" else e.message
      ApiResponse(null, false, "", 0, "GENERAL", errorMessage!!, "")
    } catch (e: Exception) {
      Timber.v("** Error Parsing **$e")
      ApiResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
    }finally {
      Timber.i("finally 1")
    }
  }

  /**
   * This has the same error handling as postBankDetails. The request goes through
   * service.updateBankDetails.
   */
  override suspend fun updateBankDetails(payload: ProfileBankDetailsRPL): ApiResponse<ProfileBankDetailsDAM> {
    return try {
      service.updateBankDetails(securedStorage.userSecuredStorage.accessToken()!!, payload)
    } catch (httpException: HttpException) {
      val errorString = httpException.response()?.errorBody()?.string()
      val errorData = Moshi.Builder().build().adapter(ApiErrorResponse::class.java).fromErrorBody(errorString, httpException.code())
      errorData.toApiResponse()
    } catch (e: IOException) {
      Timber.v("** Error Parsing **$e")
      val errorMessage = if (e.message.isNullOrBlank()) "Unknown error" else e.message
      ApiResponse(null, false, "", 0, "GENERAL", errorMessage!!, "")
    } catch (e: Exception) {
      Timber.v("** Error Parsing **$e")
      ApiResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
    }finally {
      Timber.i("finally 1")
    }
  }

  /**
   * No amount or payload is sent, only the token. The WithdrawAmountDAM in a success comes
   * entirely from the service.
   */
  override suspend fun withdraw(): ApiResponse<WithdrawAmountDAM> {
    return try {
      service.withdraw(securedStorage.userSecuredStorage.accessToken()!!)
    } catch (httpException: HttpException) {
      val errorString = httpException.response()?.errorBody()?.string()
      val errorData = Moshi.Builder().build().adapter(ApiErrorResponse::class.java).fromErrorBody(errorString, httpException.code())
      // An HTTP error here, as in every non-rate-limited method, is converted with toApiResponse.
      errorData.toApiResponse()
    } catch (e: IOException) {
      Timber.v("** Error Parsing **$e")
      val errorMessage = if (e.message.isNullOrBlank()) "Unknown error" else e.message
      ApiResponse(null, false, "", 0, "GENERAL", errorMessage!!, "")
    } catch (e: Exception) {
      Timber.v("** Error Parsing **$e")
      ApiResponse(null, false, "", 0, "GENERAL", "Unknown error", "")
    }finally {
      Timber.i("finally 1")
    }
  }
}
