/*
 * Keeps Context as a runtime type token so Kodein can look it up by type.
 */
package com.quarivel.khabbir

import android.content.Context
import org.kodein.di.TypeReference

class ContextTypeReference : TypeReference<Context>()
