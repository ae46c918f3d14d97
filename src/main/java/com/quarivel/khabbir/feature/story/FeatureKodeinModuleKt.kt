/*
 * Holds the feature name that prefixes this feature's Kodein module names.
 */
@file:JvmName("FeatureKodeinModuleKt")

package com.quarivel.khabbir.feature.story

const val FEATURE_NAME = "Story"
