/*
 * Builds a property delegate that holds a value and calls onChange with the new value after every
 * assignment, even when the value is unchanged.
 */
package com.quarivel.khabbir.feature.base.delegate

import kotlin.properties.ObservableProperty
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

fun <T> observer(
    initialValue: T,
    onChange: (T) -> Unit
): ReadWriteProperty<Any, T> =
    object : ObservableProperty<T>(initialValue) {
        override fun afterChange(property: KProperty<*>, oldValue: T, newValue: T) =
            onChange(newValue)
    }
