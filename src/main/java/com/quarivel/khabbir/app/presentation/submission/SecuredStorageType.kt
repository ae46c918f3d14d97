/*
 * Kodein type token that captures the SecuredStorage type for dependency lookups.
 */
package com.quarivel.khabbir.app.presentation.submission

import com.quarivel.khabbir.app.data.sharedpref.SecuredStorage

import org.kodein.di.TypeReference

class SecuredStorageType : TypeReference<SecuredStorage>()
