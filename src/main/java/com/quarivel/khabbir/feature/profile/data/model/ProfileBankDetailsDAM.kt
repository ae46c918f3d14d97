/*
 * Carries a user's bank account details and a file attachment, read from JSON by Moshi.
 */
package com.quarivel.khabbir.feature.profile.data.model

import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.library.base.model.BaseDataModel
import com.squareup.moshi.Json

data class ProfileBankDetailsDAM(
	@Json(name = "id")
	val id: Int,
	@Json(name = "userId")
	val userId: String,
	@Json(name = "bankName")
	val bankName: String,
	@Json(name = "accountName")
	val accountName: String,
	@Json(name = "swiftCode")
	val swiftCode: String,
	@Json(name = "iban")
	val iban: String,
	@Json(name = "countryId")
	val countryId: Int,
	@Json(name = "attachmentId")
	val attachmentId: Int,
	@Json(name = "attachment")
	val attachment: FileAttachment,
) : BaseDataModel()
