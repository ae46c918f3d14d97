/*
 * Holds the home feature's name as a compile-time constant.
 */
package com.quarivel.khabbir.feature.home

const val FEATURE_NAME = "Home"
