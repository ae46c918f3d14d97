/*
 * Holds the mobile number and country entered during registration, plus a read-only CreateUserRPL
 * stream for screens sharing this model.
 */
package com.quarivel.khabbir.app.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.quarivel.khabbir.app.data.model.CountryDAM
import com.quarivel.khabbir.app.domain.model.CreateUserRPL
import com.quarivel.khabbir.library.base.extensions.toLiveData

class SharedViewModel : ViewModel() {

	var registerMobileNumberEntered : String? = null
	var registerSelectedCountry : CountryDAM? = null

	/**
	 * Lazy creation seeds a default instance, so observers never see null first.
	 */
	val createUserRPL: LiveData<CreateUserRPL> by lazy {
		MutableLiveData<CreateUserRPL>().apply {
			value = CreateUserRPL()
		}.toLiveData()
	}

}
