/*
 * Names three country picker modes, each with a fixed integer type.
 */
package com.quarivel.khabbir.app.data.enum_

enum class CountryPickerTypes(val type: Int) {
    CODE_PICKER(0),
    COUNTRY_PICKER(1),
    EXCLUDED_COUNTRY_PICKER(2)
}
