/*
 * Wraps three interests calls on InterestsApiService so that each returns a response object
 * instead of throwing. Each method reads the access token from SecuredStorage, calls the service
 * and maps failures to an error response. HTTP errors are parsed from the error body with a Moshi
 * ApiErrorResponse adapter, I/O errors become a "GENERAL" response carrying the exception message,
 * and any other exception becomes a "GENERAL" response with "Unknown error". The two load methods
 * return ApiListResponse and the post method returns ApiResponse.
 */
package com.quarivel.khabbir.app.data.repository

import com.quarivel.khabbir.app.data.model.InterestsCurrentDAM
import com.quarivel.khabbir.app.data.model.InterestsDAM
import com.quarivel.khabbir.app.data.model.PostInterestsDAM
import com.quarivel.khabbir.app.data.retrofit.response.ApiErrorResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.ApiResponse
import com.quarivel.khabbir.app.data.retrofit.response.fromErrorBody
import com.quarivel.khabbir.app.data.retrofit.response.toApiListResponse
import com.quarivel.khabbir.app.data.retrofit.response.toApiResponse
import com.quarivel.khabbir.app.data.retrofit.services.InterestsApiService
import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage
import com.quarivel.khabbir.app.domain.model.InterestsRPL
import com.quarivel.khabbir.app.domain.repository.InterestsRepo
import com.squareup.moshi.Moshi
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException

class InterestsRepoImpl
constructor(
    private val interestsApiService: InterestsApiService,
    val securedStorage: SecuredStorage
) : InterestsRepo {

    override suspend fun loadInterests(): ApiListResponse<List<InterestsDAM>> {
        return try {
            // If no token is stored, the !! throws NullPointerException, which the generic
            // Exception branch turns into an "Unknown error" response.
            val token = securedStorage.userSecuredStorage.accessToken()!!
            interestsApiService.interests(token)
        } catch (ex: HttpException) {
            // Either the response or its error body can be absent, so this text may be null; it is
            // handed to fromErrorBody together with the HTTP status code.
            val errorResponseBody = ex.response()?.errorBody()?.string()
            // A fresh Moshi instance is built on every HTTP failure.
            val errorResponse = Moshi.Builder().build().adapter(ApiErrorResponse::class.java).fromErrorBody(errorResponseBody, ex.code())
            errorResponse.toApiListResponse()
        } catch (ex: IOException) {
            Timber.v("** Error Parsing **${ex}")
            // Only the message argument varies between I/O failures; for example,
            // IOException("timeout") yields message "timeout", while a null or blank message falls
            // back to "Unknown error".
            ApiListResponse(
                null, false, "", 0, "GENERAL",
                if (ex.message.isNullOrBlank()) "Unknown error" else ex.message!!,
                ""
            )

        } catch (e: Exception) {
            // This branch also catches the NullPointerException from a missing token.
            Timber.v("** Error Parsing **${e}")
            ApiListResponse(
                null, false, "", 0, "GENERAL", "Unknown error", ""
            )
        } finally {
            // Runs after every path, including a successful return, and only logs.
            Timber.i("finally 3")
        }
    }

    override suspend fun loadCurrentInterests(): ApiListResponse<List<InterestsCurrentDAM>> {
        return try {
            // Same token handling as loadInterests, so a missing token also ends in "Unknown
            // error".
            val token = securedStorage.userSecuredStorage.accessToken()!!
            interestsApiService.currentInterests(token)
        } catch (ex: HttpException) {
            val errorResponseBody = ex.response()?.errorBody()?.string()
            val errorResponse = Moshi.Builder().build().adapter(ApiErrorResponse::class.java).fromErrorBody(errorResponseBody, ex.code())
            errorResponse.toApiListResponse()
        } catch (ex: IOException) {
            Timber.v("** Error Parsing **${ex}")
            ApiListResponse(
                null, false, "", 0, "GENERAL",
                if (ex.message.isNullOrBlank()) "Unknown error" else ex.message!!,
                ""
            )

        } catch (e: Exception) {
            Timber.v("** Error Parsing **${e}")
            ApiListResponse(
                null, false, "", 0, "GENERAL", "Unknown error", ""
            )
        } finally {
            Timber.i("finally 3")
        }
    }

    override suspend fun postInterests(interests: List<Int>): ApiResponse<PostInterestsDAM> {
        return try {
            val token = securedStorage.userSecuredStorage.accessToken()!!
            // Sends the interest ids as given, wrapped in InterestsRPL as the request body.
            val body = InterestsRPL(interests)
            interestsApiService.postInterests(token, body)
        } catch (ex: HttpException) {
            val errorResponseBody = ex.response()?.errorBody()?.string()
            val errorResponse = Moshi.Builder().build().adapter(ApiErrorResponse::class.java).fromErrorBody(errorResponseBody, ex.code())
            // Same HTTP error parsing as the load methods, converted to a single-item ApiResponse.
            errorResponse.toApiResponse()
        } catch (ex: IOException) {
            Timber.v("** Error Parsing **${ex}")
            ApiResponse(
                null, false, "", 0, "GENERAL",
                if (ex.message.isNullOrBlank()) "Unknown error" else ex.message!!,
                ""
            )

        } catch (e: Exception) {
            Timber.v("** Error Parsing **${e}")
            ApiResponse(
                null, false, "", 0, "GENERAL", "Unknown error", ""
            )
        } finally {
            Timber.i("finally 1")
        }
    }
}
