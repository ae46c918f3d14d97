/*
 * Domain phone number; for example, msisdn 15551234 with code 1 gives 5551234, and the msisdn is
 * returned unchanged when it lacks the prefix.
 */
package com.quarivel.khabbir.app.data.model

data class MobileNumberDOM(
    val msisdn: String,
    val countryCode: String,
    val iso: String,
    val countryId: Int
)
{
    fun withoutCountryCode() : String
    {
        return msisdn.removePrefix(countryCode)
    }
}
