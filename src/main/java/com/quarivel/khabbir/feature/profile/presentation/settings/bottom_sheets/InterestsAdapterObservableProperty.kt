/*
 * Used as a property delegate, every assignment of a list calls afterChange, but changing the
 * current list in place does not.
 */
package com.quarivel.khabbir.feature.profile.presentation.settings.bottom_sheets

import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

// Refreshes the adapter whenever the observed list is replaced
class InterestsAdapterObservableProperty(
    val initialValue: MutableList<Option>?,
    value: MutableList<Option>,
    private val adapter: InterestsAdapter
) : ObservableProperty<MutableList<Option>>(value) {
    override fun afterChange(property: KProperty<*>, oldValue: MutableList<Option>, newValue: MutableList<Option>) = run {
        adapter.notifyDataSetChanged()
    }
}
