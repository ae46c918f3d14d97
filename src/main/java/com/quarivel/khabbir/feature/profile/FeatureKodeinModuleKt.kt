/*
 * Holds the name that prefixes the profile feature's Kodein module names.
 */
@file:JvmName("FeatureKodeinModuleKt")

package com.quarivel.khabbir.feature.profile

const val FEATURE_NAME = "Profile"
