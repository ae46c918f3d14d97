/*
 * Contract for reacting to the back key; BaseFragment declares it without implementing it, so each
 * concrete fragment must supply onBackPressed.
 */
package com.quarivel.khabbir.library.base.presentation.fragment

interface BackPressedListener {
    fun onBackPressed()
}
