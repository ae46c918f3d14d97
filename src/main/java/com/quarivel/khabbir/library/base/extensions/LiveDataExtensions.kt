/*
 * Helpers for binding a LiveData to a callback from a LifecycleOwner. Both observe variants first
 * remove every observer this owner has on it, so repeated calls replace the old observer rather
 * than stack a new one.
 */
package com.quarivel.khabbir.library.base.extensions

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

fun <T> LifecycleOwner.observe(liveData: LiveData<T>, body: (T) -> Unit = {}) {
    liveData.removeObservers(this)
    // Null values never reach body.
    liveData.observe(this, Observer { it?.let(body) })
}

@JvmName("observeOwner")
fun <T> observe(owner: LifecycleOwner, liveData: LiveData<T>, body: (T) -> Unit = {}) =
    owner.observe(liveData, body)

fun <T> LifecycleOwner.observeIncludingNull(liveData: LiveData<T>, body: (T?) -> Unit = {}) {
    liveData.removeObservers(this)
    liveData.observe(this, Observer { body(it) })
}

fun <T> MutableLiveData<T>.toLiveData(): LiveData<T> {
    return this
}
