/*
 * Body sent by LoginByQrApiService.loginByQr, carrying the QR token and a fingerprint string.
 */
package com.quarivel.khabbir.feature.profile.domain.model

data class LoginByQrRPL(val token: String, val fingerprint: String)
