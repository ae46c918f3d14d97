/*
 * Carries an optional payment request amount between screens as a Bundle; fromBundle and toBundle
 * share one key, so an amount written by one is read back unchanged by the other.
 */
package com.quarivel.khabbir.feature.profile.presentation.bank

import android.os.Bundle
import androidx.navigation.NavArgs

data class ProfileBankFragmentArgs(
    val paymentRequestAmount: Int = -1
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProfileBankFragmentArgs {
            bundle.classLoader = ProfileBankFragmentArgs::class.java.classLoader
            val paymentRequestAmount : Int
            // A missing key yields -1, matching the constructor default, so an absent argument
            // equals a default-built instance.
            if (bundle.containsKey("paymentRequestAmount")) {
                paymentRequestAmount = bundle.getInt("paymentRequestAmount")
            } else {
                paymentRequestAmount = -1
            }
            return ProfileBankFragmentArgs(paymentRequestAmount)
        }
    }
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putInt("paymentRequestAmount", this.paymentRequestAmount)
        return result
    }
}
