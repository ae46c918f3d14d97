/*
 * Holds the login feature's name constant, with the value "Login".
 */
@file:JvmName("FeatureKodeinModuleKt")

package com.quarivel.khabbir.feature.login

const val FEATURE_NAME = "Login"
