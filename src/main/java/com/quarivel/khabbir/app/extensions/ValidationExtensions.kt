package com.quarivel.khabbir.app.extensions

import android.telephony.PhoneNumberUtils

// Email
const val EMAIL_REGEX = "^[A-Za-z](.*)([@]{1})(.{1,})(\\.)(.{1,})"

// Password
const val PASSWORD_REGEX = "^(?=.*[A-Za-z])(?=.*\\d)[\\w\\d@\$!%*#?&]{8,}\$"
/**
 * Keep this in step with {8,} in PASSWORD_REGEX.
 */
const val PASSWORD_MIN = 8

// Mobile number
const val MOBILE_NUMBER_MIN = 10
/**
 * Requires at least 10 chars with no '.' or '+', so "+971..." is rejected.
 */
const val MOBILE_NUMBER_PATTERN = "[^.+]{$MOBILE_NUMBER_MIN,}"

// IBAN
const val IBAN_PATTERN = "^.{5,34}"
/**
 * Keep these bounds equal to the {5,34} in IBAN_PATTERN.
 */
const val IBAN_MIN = 5
const val IBAN_MAX = 34

// SWIFT
const val SWIFT_PATTERN = "^.{8,11}"
/**
 * Keep these bounds equal to the {8,11} in SWIFT_PATTERN.
 */
const val SWIFT_MIN = 8
const val SWIFT_MAX = 11

/**
 * Check if string is a valid email
 */
fun String.isValidEmail(): Boolean
{
    return when
    {
        this.isEmpty() -> false
        else -> this.matches(Regex(EMAIL_REGEX))
    }
}

/**
 * Verifies that given string is a valid and international phone number
 */
fun String.isValidPhoneNumber(): Boolean
{
    return when
    {
        this.isEmpty() -> false
        else             ->
        {
            if (!this.matches(Regex(MOBILE_NUMBER_PATTERN)))
            {
                false
            }
            else
            {
                // Runs only after the length check passes.
                PhoneNumberUtils.isGlobalPhoneNumber(this)
            }
        }
    }
}
