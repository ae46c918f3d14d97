package com.quarivel.khabbir.library.base.presentation.viewmodel

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Reduces each action into a new state and publishes it. Nothing is published before the first
 * action, so observers see no state until then.
 */
abstract class BaseViewModel<VS : BaseViewState, A : BaseAction>(initialState: VS) : ViewModel() {

    private val stateMutableLiveData = MutableLiveData<VS>()
    val stateLiveData: LiveData<VS> = stateMutableLiveData

    protected var state: VS = initialState
        set(value) {
            field = value
            if (Looper.myLooper() == Looper.getMainLooper()) stateMutableLiveData.value = value
            else stateMutableLiveData.postValue(value)
        }

    fun sendAction(viewAction: A) {
        state = onReduceState(viewAction)
    }

    protected abstract fun onReduceState(viewAction: A): VS
}
