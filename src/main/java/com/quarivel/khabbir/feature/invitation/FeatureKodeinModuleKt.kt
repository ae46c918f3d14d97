/*
 * Holds the invitation feature's name as a compile-time string constant.
 */
@file:JvmName("FeatureKodeinModuleKt")

package com.quarivel.khabbir.feature.invitation

const val FEATURE_NAME = "invitation"
