/*
 * Wraps the single nullable "type" navigation argument and converts it to and from a Bundle.
 * fromBundle requires the "type" key to be present, but its value may be null.
 */
package com.quarivel.khabbir.feature.home.presentation.home

import android.os.Bundle
import androidx.navigation.NavArgs

data class HomeFragmentArgs(
  val type: String?
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("type", this.type)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): HomeFragmentArgs {
      bundle.setClassLoader(HomeFragmentArgs::class.java.classLoader)
      val __type : String?
      if(bundle.containsKey("type")) {
        __type = bundle.getString("type")
      } else {
        throw IllegalArgumentException("Required argument \"type\" is missing and does not have an android:defaultValue")
      }
      return HomeFragmentArgs(__type)
    }
  }
}
