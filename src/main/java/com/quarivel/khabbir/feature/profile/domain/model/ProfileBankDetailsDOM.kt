/*
 * Domain model of saved bank details: bank and account names, SWIFT code, IBAN, country id, plus
 * an attachment given both by id and as a FileAttachment.
 */
package com.quarivel.khabbir.feature.profile.domain.model

import com.quarivel.khabbir.app.data.model.FileAttachment
import com.quarivel.khabbir.library.base.model.BaseDataModel

data class ProfileBankDetailsDOM(
    val id: Int,
    val userId: String,
    val bankName: String,
    val accountName: String,
    val swiftCode: String,
    val iban: String,
    val countryId: Int,
    val attachmentId: Int,
    val attachment: FileAttachment,
) : BaseDataModel()
