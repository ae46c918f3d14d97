/*
 * Holds the feature name; JvmName fixes the class name seen from Java.
 */
@file:JvmName("FeatureKodeinModuleKt")

package com.quarivel.khabbir.feature.mydraft

const val FEATURE_NAME: String = "MyDraft"
